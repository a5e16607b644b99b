// Stand-in for Forge's BlockEvent (host stand-in, not the real Forge): events about one block position.
package net.minecraftforge.event.level;

import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;

    public BlockEvent(LevelAccessor level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public LevelAccessor getLevel() { return level; }
    public BlockPos getPos() { return pos; }

    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(LevelAccessor level, BlockPos pos, Player player) {
            super(level, pos);
            this.player = player;
        }

        public Player getPlayer() { return player; }
    }

    public static class EntityPlaceEvent extends BlockEvent {
        /**
         * Only the position and the entity are kept here, whereas Forge's EntityPlaceEvent also
         * gives the placed block state and the block it was placed against.
         */
        @Nullable private final Entity entity;

        public EntityPlaceEvent(BlockSnapshot snapshot, @Nullable Entity entity) {
            super(snapshot.getLevel(), snapshot.getPos());
            this.entity = entity;
        }
        @Nullable public Entity getEntity() { return entity; }
    }

    public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
        private final List<BlockSnapshot> snapshots;

        public EntityMultiPlaceEvent(List<BlockSnapshot> snapshots, @Nullable Entity entity) {
            super(snapshots.get(0), entity);
            this.snapshots = snapshots;
        }

        public List<BlockSnapshot> getReplacedBlockSnapshots() { return snapshots; }
    }

    public static class FarmlandTrampleEvent extends BlockEvent {
        private final Entity entity;

        public FarmlandTrampleEvent(LevelAccessor level, BlockPos pos, Entity entity) {
            super(level, pos);
            this.entity = entity;
        }

        public Entity getEntity() { return entity; }
    }

    public static class FluidPlaceBlockEvent extends BlockEvent {
        /**
         * Only the two positions are kept here, whereas Forge's event also carries the new block
         * state, and setNewState can change which block the fluid makes.
         */
        private final BlockPos liquidPos;

        public FluidPlaceBlockEvent(LevelAccessor level, BlockPos pos, BlockPos liquidPos) {
            super(level, pos);
            this.liquidPos = liquidPos;
        }

        public BlockPos getLiquidPos() { return liquidPos; }
    }

    public static class PortalSpawnEvent extends BlockEvent {
        public PortalSpawnEvent(LevelAccessor level, BlockPos pos) { super(level, pos); }
    }

    public static class NeighborNotifyEvent extends BlockEvent {
        private final EnumSet<Direction> sides;

        public NeighborNotifyEvent(LevelAccessor level, BlockPos pos, EnumSet<Direction> sides) {
            super(level, pos);
            this.sides = sides;
        }

        public EnumSet<Direction> getNotifiedSides() { return sides; }
    }
}
