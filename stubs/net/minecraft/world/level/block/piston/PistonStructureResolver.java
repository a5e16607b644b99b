// Stand-in for Minecraft's PistonStructureResolver (host stand-in, not the real game): finds the line of
// blocks a piston moves (at most 12, stopped by air).
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class PistonStructureResolver {
    private final Level level;
    private final BlockPos start;
    private final Direction movement;
    private final boolean extending;
    private final List<BlockPos> toPush = new ArrayList<>();
    private final List<BlockPos> toDestroy = new ArrayList<>();

    public PistonStructureResolver(Level level, BlockPos pistonPos, Direction facing, boolean extending) {
        this.level = level;
        // Extending pushes from the face; a sticky retraction pulls the block two steps out back.
        this.start = extending ? pistonPos.m_121945_(facing) : pistonPos.m_121945_(facing).m_121945_(facing);
        this.movement = extending ? facing : facing.m_122424_();
        this.extending = extending;
    }

    public boolean m_60422_() {
        toPush.clear();
        for (BlockPos pos = start; level.m_8055_(pos).m_60734_() != Blocks.AIR; pos = pos.m_121945_(movement)) {
            if (toPush.size() == 12) return false;
            toPush.add(pos);
            if (!extending) break;
        }
        return true;
    }

    public List<BlockPos> m_60436_() { return toPush; }
    public List<BlockPos> m_60437_() { return toDestroy; }
}
