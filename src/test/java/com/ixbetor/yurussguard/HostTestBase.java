package com.ixbetor.yurussguard;

import com.ixbetor.yurussguard.claim.Claim;
import com.ixbetor.yurussguard.claim.ClaimManager;
import com.ixbetor.yurussguard.client.ClientSelectionState;
import com.ixbetor.yurussguard.selection.SelectionService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Boots the mod on the stand-in host and starts a server on a fresh world for each test. */
abstract class HostTestBase {

    @TempDir
    Path world;
    Host host;

    @BeforeEach
    void start() {
        host = new Host(world);
        ClientSelectionState.clear();
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    /** Stops the server, writes the world's config file, starts again. */
    void restartWithConfig(String toml) throws IOException {
        host.stop();
        Files.createDirectories(world.resolve("serverconfig"));
        Files.writeString(world.resolve("serverconfig/yurussguard-server.toml"), toml);
        host = new Host(world);
    }

    ServerPlayer player(String name) {
        return host.player(name);
    }

    ServerPlayer op(String name) {
        ServerPlayer player = host.player(name);
        player.setPermissionLevel(2);
        return player;
    }

    ServerLevel overworld() {
        return host.server.m_129783_();
    }

    ClaimManager manager() {
        return ClaimManager.get(host.server);
    }

    static boolean post(Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }

    /** Runs the typed line as the player and returns the text of the messages it got meanwhile. */
    String run(ServerPlayer player, String line) {
        int before = player.messages().size();
        host.command(player, line);
        return text(player.messages().subList(before, player.messages().size()));
    }

    String run(String name, String line) {
        return run(player(name), line);
    }

    static String text(List<Player.Message> messages) {
        return messages.stream().map(m -> m.text().getString().replaceAll("\u00a7.", ""))
                .collect(Collectors.joining("\n"));
    }

    static String text(Player player) {
        return text(player.messages());
    }

    /** Sets both corners with /yg pos1 and /yg pos2, standing on each in the overworld. */
    void selectByCommands(ServerPlayer player, int x1, int y1, int z1, int x2, int y2, int z2) {
        host.moveTo(player, x1, y1, z1, Level.f_46428_);
        run(player, "/yg pos1");
        host.moveTo(player, x2, y2, z2, Level.f_46428_);
        run(player, "/yg pos2");
    }

    /** Selects the two corners and claims them under {@code name} as the player; null when refused. */
    Claim claim(ServerPlayer owner, String name, int x1, int y1, int z1, int x2, int y2, int z2) {
        SelectionService.setPos1(owner, new BlockPos(x1, y1, z1));
        SelectionService.setPos2(owner, new BlockPos(x2, y2, z2));
        return host.command(owner, "/yg claim " + name) == 1 ? manager().getClaimOf(owner.m_20148_(), name) : null;
    }

    /** Alice's claim "home" from 0 60 0 to 10 70 10. */
    Claim home() {
        return claim(player("Alice"), "home", 0, 60, 0, 10, 70, 10);
    }
}
