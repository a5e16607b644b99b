// Stand-in for Minecraft's BlockTags (host stand-in, not the real game): the block tags the mod tests, each
// named after its field.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13103_ = TagKey.named("f_13103_");
    public static final TagKey<Block> f_13036_ = TagKey.named("f_13036_");
    public static final TagKey<Block> f_13055_ = TagKey.named("f_13055_");
    public static final TagKey<Block> f_13093_ = TagKey.named("f_13093_");

    private BlockTags() {}
}
