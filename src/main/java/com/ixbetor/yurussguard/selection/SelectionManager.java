package com.ixbetor.yurussguard.selection;

import com.ixbetor.yurussguard.config.YGConfig;
import com.ixbetor.yurussguard.network.SelectionSyncPacket;
import com.ixbetor.yurussguard.network.YGNetwork;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class SelectionManager {

    /**
     * Keyed by player UUID. computeIfAbsent gives each UUID at most one Selection.
     */
    private static final Map<UUID, Selection> SELECTIONS = new ConcurrentHashMap<>();

    private SelectionManager() {}

    /** Получить (или лениво создать) текущее выделение игрока. */
    public static Selection get(ServerPlayer player) {
        return SELECTIONS.computeIfAbsent(player.m_20148_(), id -> new Selection());
    }

    /** Получить выделение без создания, если отсутствует — null. */
    public static Selection peek(UUID playerId) {
        return SELECTIONS.get(playerId);
    }

    /** Полная очистка выделения и пересылка пакета синхронизации. */
    public static void clear(ServerPlayer player) {
        // Keeps the entry but empties it. A sync is sent even if the player never had an entry.
        Selection sel = SELECTIONS.get(player.m_20148_());
        if (sel != null) sel.clear();
        sync(player);
    }

    /** Удаляет выделение игрока. */
    public static void remove(UUID playerId) {
        // Unlike clear, this drops the entry and sends nothing. The next get creates a fresh one.
        SELECTIONS.remove(playerId);
    }

    /** Сбрасывает все активные выделения на сервере. */
    public static void clearAll() {
        SELECTIONS.clear();
    }

    /** Отсылает пакет с текущим состоянием выделения (пустой, если визуализация выключена). */
    public static void sync(ServerPlayer player) {
        // With visualization disabled, the client always gets a cleared packet, whatever is
        // stored.
        if (!YGConfig.enableClaimVisualization()) {
            YGNetwork.toPlayer(player, SelectionSyncPacket.cleared());
            return;
        }

        Selection sel = SELECTIONS.get(player.m_20148_());
        // No entry yet: send a cleared packet instead of creating an entry.
        if (sel == null) {
            YGNetwork.toPlayer(player, SelectionSyncPacket.cleared());
            return;
        }

        YGNetwork.toPlayer(player, SelectionSyncPacket.of(sel));
    }
}
