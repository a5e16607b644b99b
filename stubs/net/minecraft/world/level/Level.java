// Stand-in for Minecraft's Level (host stand-in, not the real game): one dimension's blocks and block
// entities by position, and its build heights.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final ResourceKey<Level> dimension;
    private final int minBuildHeight;
    private final int maxBuildHeight;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, int minBuildHeight, int maxBuildHeight) {
        this.dimension = dimension;
        this.minBuildHeight = minBuildHeight;
        this.maxBuildHeight = maxBuildHeight;
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", path));
    }

    /** Always the server side here: the stand-in has no client level. */
    public boolean m_5776_() { return false; }

    public ResourceKey<Level> m_46472_() { return dimension; }

    @Nullable public abstract MinecraftServer m_7654_();

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Nullable public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    public int m_141937_() { return minBuildHeight; }
    public int m_151558_() { return maxBuildHeight; }

    /** Host side: sets a block, with the block entity its block carries. */
    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        BlockEntity entity = state.m_60734_().newBlockEntity();
        if (entity == null) blockEntities.remove(pos);
        else blockEntities.put(pos, entity);
    }
}
