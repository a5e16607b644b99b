// Stand-in for Minecraft's MinecraftServer (host stand-in, not the real game): a world folder with the
// overworld, nether and end, the player list, the profile cache and the command dispatcher.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Commands commands = new Commands();
    /** The player whose client this game runs on (a game hosted from the client), if any. */
    @Nullable private UUID localPlayer;

    public MinecraftServer(Path worldFolder) {
        // Every level keeps its data under the world's data folder here.
        Path data = worldFolder.resolve("data");
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, -64, 320, data));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, 0, 256, data.resolve("nether")));
        levels.put(Level.END, new ServerLevel(this, Level.END, 0, 256, data.resolve("end")));
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    @Nullable public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public PlayerList m_6846_() { return playerList; }

    public GameProfileCache m_129927_() { return profileCache; }

    public Commands getCommands() { return commands; }

    public void setLocalPlayer(@Nullable UUID player) { localPlayer = player; }

    public boolean isLocalPlayer(ServerPlayer player) { return player.m_20148_().equals(localPlayer); }

    /** Writes the dirty saved data of every level. */
    public void saveAll() {
        levels.values().forEach(level -> level.m_8895_().save());
    }
}
