/*
 * Turns block clicks made with the selection wand into selection corners: a left click sets pos1
 * and a right click sets pos2. Both handlers run at HIGH priority and go on only if the wand is
 * enabled in YGConfig and held in the event's stack. They then cancel the event with a SUCCESS
 * result. Only after that, and only when the level's m_5776_ is false and the entity is a
 * ServerPlayer, is the clicked position passed to SelectionService.
 */
package com.ixbetor.yurussguard.event;

import com.ixbetor.yurussguard.config.YGConfig;
import com.ixbetor.yurussguard.item.ClaimWandItem;
import com.ixbetor.yurussguard.selection.SelectionService;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Перехватывает ЛКМ/ПКМ по блоку с активной палкой выделения и ставит по блоку точки выделения. */
@Mod.EventBusSubscriber(modid = "yurussguard")
public final class WandInteractionHandler {

    private WandInteractionHandler() {
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!isActiveWand(event)) {
            return;
        }
        // The cancel runs for every left-click action, not only START, so holding the button with
        // the wand never carries on into a normal block hit.
        consume(event);
        // Точку ставим только на старте нажатия, остальные фазы удержания ЛКМ лишь отменяются.
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) {
            return;
        }
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof ServerPlayer player) {
            SelectionService.setPos1(player, event.getPos());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!isActiveWand(event)) {
            return;
        }
        consume(event);
        // The cancel above is applied regardless of this check; the point itself is stored only
        // when the level's m_5776_ is false and the entity is a ServerPlayer.
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof ServerPlayer player) {
            SelectionService.setPos2(player, event.getPos());
        }
    }

    private static boolean isActiveWand(PlayerInteractEvent event) {
        // Both conditions must hold, so with the wand switched off in YGConfig, clicks with this
        // item fall through to normal handling.
        return YGConfig.wandEnabled() && ClaimWandItem.isWand(event.getItemStack());
    }

    private static void consume(PlayerInteractEvent event) {
        // Setting the cancellation result to SUCCESS makes the cancelled click report as handled
        // rather than just dropped.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }
}
