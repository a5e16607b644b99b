// Stand-in for Forge's PistonEvent (host stand-in, not the real Forge): a piston about to move blocks.
package net.minecraftforge.event.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.piston.PistonStructureResolver;

/**
 * getStructureHelper builds a new structure resolver on each call, or returns null when the level
 * is not a full Level.
 */
public class PistonEvent extends BlockEvent {
    public enum PistonMoveType {
        EXTEND(true), RETRACT(false);

        public final boolean isExtend;

        PistonMoveType(boolean isExtend) { this.isExtend = isExtend; }
    }

    private final Direction direction;
    private final PistonMoveType moveType;

    public PistonEvent(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
        super(level, pos);
        this.direction = direction;
        this.moveType = moveType;
    }

    public Direction getDirection() { return direction; }
    public BlockPos getFaceOffsetPos() { return getPos().m_121945_(direction); }
    public PistonMoveType getPistonMoveType() { return moveType; }

    @Nullable
    public PistonStructureResolver getStructureHelper() {
        LevelAccessor level = getLevel();
        return level instanceof Level l ? new PistonStructureResolver(l, getPos(), direction, moveType.isExtend) : null;
    }

    public static class Pre extends PistonEvent {
        public Pre(Level level, BlockPos pos, Direction direction, PistonMoveType moveType) {
            super(level, pos, direction, moveType);
        }
    }
}
