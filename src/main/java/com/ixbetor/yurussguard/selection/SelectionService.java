/*
 * Handles wand corner picks on the server. Each setter stores the point in the player's Selection,
 * which SelectionManager.get creates on demand, along with a dimension key obtained from the
 * player. It then echoes the coordinates in chat, syncs the selection to the client, and once both
 * corners exist prints the box size, volume and the claim command hint. printSelection reports the
 * current state in chat.
 */
package com.ixbetor.yurussguard.selection;

import com.ixbetor.yurussguard.claim.ClaimBox;
import com.ixbetor.yurussguard.util.Msg;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public final class SelectionService {

    private SelectionService() {}

    /** Сообщает, что игрок выбрал первую точку — внутреннее выделение обновляется и пишется пользователю. */
    public static void setPos1(ServerPlayer player, BlockPos pos) {
        Selection sel = SelectionManager.get(player);
        // If this dimension differs from the stored one, both earlier points are dropped, so no
        // ready announcement follows.
        sel.setPos1(player.m_9236_().m_46472_(), pos);
        Msg.send(player, "§a[IxbetorGUARD] §fПервая точка установлена: §e"
                + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
        afterChange(player, sel);
    }

    /** Сообщает, что игрок выбрал вторую точку и потенциально готов к созданию привата. */
    public static void setPos2(ServerPlayer player, BlockPos pos) {
        Selection sel = SelectionManager.get(player);
        sel.setPos2(player.m_9236_().m_46472_(), pos);
        Msg.send(player, "§a[IxbetorGUARD] §fВторая точка установлена: §e"
                + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_());
        afterChange(player, sel);
    }

    /**
     * The sync runs on every change, so the client sees a lone first point too. toBox cannot be
     * null inside the branch, because isComplete was just checked on the same instance.
     */
    private static void afterChange(ServerPlayer player, Selection sel) {
        SelectionManager.sync(player);
        if (sel.isComplete()) {
            announceReady(player, sel.toBox());
        }
    }

    /** Показывает игроку информацию о готовности выделения к созданию привата. */
    public static void announceReady(ServerPlayer player, ClaimBox box) {
        Msg.send(player, "§a[IxbetorGUARD] §fВыделение создано!");
        Msg.send(player, "§7Размер: §e" + box.sizeX() + " × " + box.sizeY() + " × " + box.sizeZ());
        Msg.send(player, "§7Объём: §e" + Msg.number(box.volume()) + " §7блоков");
        Msg.send(player, "§7Создать приват: §e/yg claim <название>");
    }

    /** Выводит в чат текущее выделение, либо подсказку, если его нет. */
    public static void printSelection(ServerPlayer player) {
        // Uses get rather than peek, so just viewing creates an empty Selection for a player who
        // had none.
        Selection sel = SelectionManager.get(player);
        // The hint shows only when both corners are missing; with one corner set it falls through
        // and format marks the other in red.
        if (!sel.hasPos1() && !sel.hasPos2()) {
            Msg.send(player, "§7У вас нет активного выделения.");
            Msg.send(player, "§7Возьмите жезл: §e/yg wand");
            return;
        }

        Msg.send(player, "§a[IxbetorGUARD] §fТекущее выделение:");
        Msg.send(player, "§7Точка 1: §e" + format(sel.pos1()));
        Msg.send(player, "§7Точка 2: §e" + format(sel.pos2()));
        if (sel.dimension() != null) {
            Msg.send(player, "§7Мир: §e" + sel.dimension().m_135782_());
        }
        // Null while only one corner is set, so the size and volume lines are skipped for a
        // half-finished selection.
        ClaimBox box = sel.toBox();
        if (box != null) {
            Msg.send(player, "§7Размер: §e" + box.sizeX() + " × " + box.sizeY() + " × " + box.sizeZ());
            Msg.send(player, "§7Объём: §e" + Msg.number(box.volume()) + " §7блоков");
        }
    }

    /**
     * Accepts null because printSelection reaches here with one corner still unset.
     */
    private static String format(BlockPos pos) {
        if (pos == null) return "§cне установлена";
        return pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
    }
}
