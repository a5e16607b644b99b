/*
 * Sets up the one channel this code uses, registers both packet types on it and offers a helper
 * that sends a registered message to a single player. Each packet takes its id from the packetId
 * counter in registration order, so both sides must run register with the same order for ids to
 * match.
 */
package com.ixbetor.yurussguard.network;

import com.ixbetor.yurussguard.IxbetorGuard;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Central packet registration: one SimpleChannel, all packets registered in order. */
public final class YGNetwork {

    private static final String PROTOCOL_VERSION = "1";

    /**
     * Both acceptance predicates compare the peer's version string to "1", so changing
     * PROTOCOL_VERSION makes peers that still send the old value refuse the channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("yurussguard", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    private static int packetId = 0;

    private YGNetwork() {
    }

    /** Register all packets. Must be called exactly once. */
    public static void register() {
        // Post-increment gives SelectionSyncPacket id 0 and ClaimOutlinePacket id 1, and the debug
        // line then logs 2; inserting a packet earlier shifts every later id.
        CHANNEL.messageBuilder(SelectionSyncPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SelectionSyncPacket::encode)
                .decoder(SelectionSyncPacket::new)
                .consumerMainThread(SelectionSyncPacket::handle)
                .add();

        CHANNEL.messageBuilder(ClaimOutlinePacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ClaimOutlinePacket::encode)
                .decoder(ClaimOutlinePacket::new)
                .consumerMainThread(ClaimOutlinePacket::handle)
                .add();

        IxbetorGuard.LOGGER.debug("Registered {} network message(s)", packetId);
    }

    /** Fire-and-forget server -> single player. */
    public static void toPlayer(ServerPlayer player, Object message) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
