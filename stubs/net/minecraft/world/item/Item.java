// Stand-in for Minecraft's Item (host stand-in, not the real game, with Forge's onBlockStartBreak hook):
// an item kind with its stack size and rarity, and the hooks the mod overrides.
package net.minecraft.world.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    public static class Properties {
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;

        public Properties m_41487_(int maxStackSize) { this.maxStackSize = maxStackSize; return this; }
        public Properties m_41497_(Rarity rarity) { this.rarity = rarity; return this; }
    }

    private final int maxStackSize;
    private final Rarity rarity;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
    }

    @Override public Item asItem() { return this; }

    public int getMaxStackSize() { return maxStackSize; }
    public Rarity getRarity() { return rarity; }

    /** Whether a player holding this item may break blocks (attack a block). */
    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) { return true; }

    /** Forge hook: true stops the block from breaking. */
    public boolean onBlockStartBreak(ItemStack stack, BlockPos pos, Player player) { return false; }

    /** Whether the stack has the enchantment glint. */
    public boolean m_5812_(ItemStack stack) { return false; }

    /** Adds tooltip lines. */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}
}
