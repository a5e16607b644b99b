// Stand-in for Minecraft's CommandSourceStack (host stand-in, not the real game): who runs a command, on which
// server, with which permission level; a player source passes messages on to that player.
package net.minecraft.commands;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final MinecraftServer server;
    @Nullable private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, @Nullable Entity entity, int permissionLevel) {
        this.server = server;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    /** A player's own source, at the player's permission level. */
    public static CommandSourceStack of(MinecraftServer server, Player player) {
        int level = 0;
        while (level < 4 && player.m_20310_(level + 1)) level++;
        return new CommandSourceStack(server, player, level);
    }

    @Nullable public Entity m_81373_() { return entity; }

    public MinecraftServer m_81377_() { return server; }

    public boolean m_6761_(int level) { return permissionLevel >= level; }

    public void m_243053_(Component message) {
        if (entity instanceof Player player) player.m_213846_(message);
    }
}
