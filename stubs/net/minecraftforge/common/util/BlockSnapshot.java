// Stand-in for Forge's BlockSnapshot (host stand-in, not the real Forge): a position in a level that a placement replaces.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;

public class BlockSnapshot {
    private final LevelAccessor level;
    private final BlockPos pos;

    public BlockSnapshot(LevelAccessor level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public LevelAccessor getLevel() { return level; }
    public BlockPos getPos() { return pos; }
}
