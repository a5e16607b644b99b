// Stand-in for Forge's PlayerInteractEvent (host stand-in, not the real Forge): clicks on blocks, items and entities with the main hand.
package net.minecraftforge.event.entity.player;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class PlayerInteractEvent extends PlayerEvent {
    private final BlockPos pos;
    @Nullable private final Direction face;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, BlockPos pos, @Nullable Direction face) {
        super(player);
        this.pos = pos;
        this.face = face;
    }

    public Level getLevel() { return getEntity().m_9236_(); }
    public BlockPos getPos() { return pos; }
    @Nullable public Direction getFace() { return face; }
    /**
     * This is always the main-hand item here, whereas Forge's interact events carry an
     * InteractionHand and return the item in that hand, so off-hand clicks differ.
     */
    public ItemStack getItemStack() { return getEntity().getMainHandItem(); }

    public InteractionResult getCancellationResult() { return cancellationResult; }
    public void setCancellationResult(InteractionResult result) { cancellationResult = result; }

    public static class LeftClickBlock extends PlayerInteractEvent {
        public enum Action { START, STOP, ABORT, CLIENT_HOLD }

        private final Action action;

        public LeftClickBlock(Player player, BlockPos pos, Direction face, Action action) {
            super(player, pos, face);
            this.action = action;
        }

        public Action getAction() { return action; }
    }

    public static class RightClickBlock extends PlayerInteractEvent {
        private Result useBlock = Result.DEFAULT;
        private Result useItem = Result.DEFAULT;

        public RightClickBlock(Player player, BlockHitResult hit) { super(player, hit.m_82425_(), hit.m_82434_()); }

        public Result getUseBlock() { return useBlock; }
        public void setUseBlock(Result result) { useBlock = result; }
        public Result getUseItem() { return useItem; }
        public void setUseItem(Result result) { useItem = result; }
    }

    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player) { super(player, player.m_20183_(), null); }
    }

    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, Entity target) {
            super(player, target.m_20183_(), null);
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }

    public static class EntityInteractSpecific extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteractSpecific(Player player, Entity target) {
            super(player, target.m_20183_(), null);
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }
}
