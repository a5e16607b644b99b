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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public LevelAccessor getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }

    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(LevelAccessor level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        public Player getPlayer() { return player; }
    }

    public static class EntityPlaceEvent extends BlockEvent {
        private final BlockSnapshot snapshot;
        @Nullable private final Entity entity;

        public EntityPlaceEvent(BlockSnapshot snapshot, BlockState placed, @Nullable Entity entity) {
            super(snapshot.getLevel(), snapshot.getPos(), placed);
            this.snapshot = snapshot;
            this.entity = entity;
        }

        public BlockSnapshot getBlockSnapshot() { return snapshot; }
        @Nullable public Entity getEntity() { return entity; }
    }

    public static class EntityMultiPlaceEvent extends EntityPlaceEvent {
        private final List<BlockSnapshot> snapshots;

        public EntityMultiPlaceEvent(List<BlockSnapshot> snapshots, BlockState placed, @Nullable Entity entity) {
            super(snapshots.get(0), placed, entity);
            this.snapshots = snapshots;
        }

        public List<BlockSnapshot> getReplacedBlockSnapshots() { return snapshots; }
    }

    public static class FarmlandTrampleEvent extends BlockEvent {
        private final Entity entity;

        public FarmlandTrampleEvent(LevelAccessor level, BlockPos pos, BlockState state, Entity entity) {
            super(level, pos, state);
            this.entity = entity;
        }

        public Entity getEntity() { return entity; }
    }

    public static class FluidPlaceBlockEvent extends BlockEvent {
        private final BlockPos liquidPos;

        public FluidPlaceBlockEvent(LevelAccessor level, BlockPos pos, BlockPos liquidPos, BlockState state) {
            super(level, pos, state);
            this.liquidPos = liquidPos;
        }

        public BlockPos getLiquidPos() { return liquidPos; }
    }

    public static class PortalSpawnEvent extends BlockEvent {
        public PortalSpawnEvent(LevelAccessor level, BlockPos pos, BlockState state) { super(level, pos, state); }
    }

    public static class NeighborNotifyEvent extends BlockEvent {
        private final EnumSet<Direction> sides;

        public NeighborNotifyEvent(LevelAccessor level, BlockPos pos, BlockState state, EnumSet<Direction> sides) {
            super(level, pos, state);
            this.sides = sides;
        }

        public EnumSet<Direction> getNotifiedSides() { return sides; }
    }
}
