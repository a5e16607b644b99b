/*
 * Item used as the selection wand: three item hooks are overridden with fixed answers, and the
 * tooltip gains three lines. isWand is the type test the event handlers use to recognise this item
 * in a held stack.
 */
package com.ixbetor.yurussguard.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Палка выделения. ЛКМ по блоку ставит точку 1, ПКМ — точку 2;
 * клики обрабатывает {@link com.ixbetor.yurussguard.event.WandInteractionHandler},
 * который отменяет обычное действие, чтобы палка не ломала и не использовала блоки.
 */
public class ClaimWandItem extends Item {

    public ClaimWandItem(Properties properties) {
        super(properties);
    }

    /** Не даёт ломать блок палкой. */
    @Override
    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) {
        // Returns false for every block state, position and player.
        return false;
    }

    @Override
    public boolean onBlockStartBreak(ItemStack stack, BlockPos pos, Player player) {
        // Forge treats true here as stopping the break, so mining with the wand ends even without
        // the event handler's cancel.
        return true;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Returns true for every stack, whatever its data.
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The lines are added in order: the two click hints in gray, then the claim command hint
        // in yellow.
        tooltip.add(Component.m_237113_("ЛКМ по блоку — первая точка").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("ПКМ по блоку — вторая точка").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("/yg claim <название>").m_130940_(ChatFormatting.YELLOW));
    }

    public static boolean isWand(ItemStack stack) {
        // The test is on the item type, so any stack of this item counts whatever its count or
        // data, and subclasses count too.
        return stack.m_41720_() instanceof ClaimWandItem;
    }
}
