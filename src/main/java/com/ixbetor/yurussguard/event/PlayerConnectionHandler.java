/*
 * Keeps per-player connection state in step with the claim and selection stores, keyed by the id
 * from m_20148_. On login, a server player's name from m_36316_ is refreshed in the ClaimManager
 * of f_8924_, and the selection is synced. On logout, the same key drops that player's selection
 * and bypass. When the server stops, both stores are cleared for every player at once.
 */
package com.ixbetor.yurussguard.event;

import com.ixbetor.yurussguard.claim.ClaimManager;
import com.ixbetor.yurussguard.protection.ProtectionService;
import com.ixbetor.yurussguard.selection.SelectionManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Управляет данными игрока, привязанными к подключению: обновляет кэш имени в приватах при входе
 * и сбрасывает выделение и обход защиты при выходе и остановке сервера.
 */
@Mod.EventBusSubscriber(modid = "yurussguard")
public final class PlayerConnectionHandler {

    private PlayerConnectionHandler() {
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Entities that are not a ServerPlayer return early, so claim and selection data are only
        // touched from server player instances.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The name is stored against the same m_20148_ key that logout later uses to drop
        // selection and bypass.
        ClaimManager.get(player.f_8924_).refreshPlayerName(player.m_20148_(),
                player.m_36316_().getName());
        SelectionManager.sync(player);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Because both removals use the login key, a player who reconnects starts with no
        // selection and no bypass.
        SelectionManager.remove(player.m_20148_());
        ProtectionService.clearBypass(player.m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        SelectionManager.clearAll();
        ProtectionService.clearAllBypass();
    }
}
