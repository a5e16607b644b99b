// Stand-in for Minecraft's Block (host stand-in, not the real game): a block kind with its tags and, for
// containers, the block entity it carries.
package net.minecraft.world.level.block;

import java.util.Set;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final Set<TagKey<Block>> tags;
    @Nullable private final Supplier<BlockEntity> blockEntity;
    private final BlockState defaultState = new BlockState(this);

    @SafeVarargs
    public Block(@Nullable Supplier<BlockEntity> blockEntity, TagKey<Block>... tags) {
        this.blockEntity = blockEntity;
        this.tags = Set.of(tags);
    }

    public BlockState defaultBlockState() { return defaultState; }

    public boolean hasTag(TagKey<Block> tag) { return tags.contains(tag); }

    @Nullable public BlockEntity newBlockEntity() { return blockEntity == null ? null : blockEntity.get(); }
}
