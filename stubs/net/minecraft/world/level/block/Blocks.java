// Stand-in for Minecraft's Blocks (host stand-in, not the real game): the few blocks the host places.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

public final class Blocks {
    public static final Block AIR = new Block(null);
    public static final Block STONE = new Block(null);
    public static final Block DOOR = new Block(null, BlockTags.f_13103_);
    public static final Block LEVER = new LeverBlock();
    public static final Block CHEST = new Block(ChestBlockEntity::new);

    private Blocks() {}
}
