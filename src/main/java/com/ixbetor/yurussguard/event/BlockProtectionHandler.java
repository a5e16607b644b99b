/*
 * Forge event listeners that cancel block breaking, placing, right-clicks, item use, farmland
 * trampling, bucket use and fluid-formed blocks when ProtectionService or the claim settings
 * refuse them. Each listener does nothing when the level's m_5776_() is true. Every decision is
 * delegated to ProtectionService, which answers per player or per position. Most denials cancel
 * the event and then call notifyDenied; trampling and fluid-flow denials are cancelled without a
 * notice.
 */
package com.ixbetor.yurussguard.event;

import com.ixbetor.yurussguard.claim.Claim;
import com.ixbetor.yurussguard.config.YGConfig;
import com.ixbetor.yurussguard.protection.ProtectionService;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BoneMealItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.FireChargeItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SolidBucketItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Guards block-level interaction: breaking, placing, using blocks/items, trampling,
 * and letting fluids flow or spread inside protected land.
 */
@Mod.EventBusSubscriber(modid = "yurussguard")
public final class BlockProtectionHandler {

    /**
     * Claim test that onFillBucket passes to canAffectBorder; it reads the claim's fluids setting.
     * The fire check in onRightClickBlock builds its own lambda on the fire setting instead.
     */
    private static final Predicate<Claim> FLUIDS_ALLOWED = c -> c.settings().fluids();

    private BlockProtectionHandler() {}

    // ------------------------------------------------------------------
    // Break / place
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        // The pattern match narrows the event's level to Level, which ProtectionService requires,
        // and skips the event when the level is not one. The same pattern appears in the place,
        // trample and fluid listeners.
        if (!(event.getLevel() instanceof Level level) || level.m_5776_()) {
            return;
        }
        if (!ProtectionService.canBreak(player, level, event.getPos())) {
            event.setCanceled(true);
            ProtectionService.notifyDenied(player, level, event.getPos());
        }
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Level level = event.getLevel();
        if (level.m_5776_()) {
            return;
        }
        // Applies the same canBreak rule as onBlockBreak, so a refused player is stopped at the
        // left click as well as at the break event.
        if (!ProtectionService.canBreak(event.getEntity(), level, event.getPos())) {
            event.setCanceled(true);
            ProtectionService.notifyDenied(event.getEntity(), level, event.getPos());
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof Level level) || level.m_5776_()) {
            return;
        }
        // Placements by non-player entities return here without any permission check.
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        // Multi-block placements are checked snapshot by snapshot and stop at the first refused
        // position. For a two-block placement whose second position lies in a claim the player may
        // not build in, the whole placement is cancelled with a single notice.
        if (event instanceof BlockEvent.EntityMultiPlaceEvent multi) {
            for (BlockSnapshot snapshot : multi.getReplacedBlockSnapshots()) {
                if (!ProtectionService.canBuild(player, level, snapshot.getPos())) {
                    event.setCanceled(true);
                    ProtectionService.notifyDenied(player, level, snapshot.getPos());
                    return;
                }
            }
        } else if (!ProtectionService.canBuild(player, level, event.getPos())) {
            event.setCanceled(true);
            ProtectionService.notifyDenied(player, level, event.getPos());
        }
    }

    // ------------------------------------------------------------------
    // Block / item interaction
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        if (level.m_5776_()) {
            return;
        }
        Player player = event.getEntity();
        BlockPos pos = event.getPos();

        // Lighting things on fire in or next to a fire-protected claim.
        if (YGConfig.protectFire() && isIgniter(event.getItemStack())
                && !ProtectionService.canAffectBorder(player, level, pos, c -> c.settings().fire())) {
            event.setCanceled(true);
            event.setUseBlock(Event.Result.DENY);
            event.setUseItem(Event.Result.DENY);
            ProtectionService.notifyDenied(player, level, pos);
            return;
        }

        // Build permission is checked at the position m_121945_ derives from the clicked position
        // and face. When the face is null, the clicked position itself is used.
        BlockPos placePos = event.getFace() == null ? pos : pos.m_121945_(event.getFace());
        // Outsiders may still use doors, switches and containers when the claim allows it.
        // Anything else still requires interact.
        boolean interactAllowed = ProtectionService.canInteract(player, level, pos)
                || openToOutsiders(level, pos);
        boolean buildAllowed = ProtectionService.canBuild(player, level, placePos);

        // There are four outcomes. If both checks pass, the event runs untouched. If only interact
        // passes, the held item is denied but the block still works. If only build passes, or
        // neither does, the code falls through to a full cancel, so a player who can build beside
        // a block still cannot use it.
        if (interactAllowed && buildAllowed) {
            return;
        }
        if (interactAllowed) {
            // Player may use the block but not use the held item against it.
            event.setUseItem(Event.Result.DENY);
            return;
        }

        event.setCanceled(true);
        event.setUseBlock(Event.Result.DENY);
        event.setUseItem(Event.Result.DENY);
        ProtectionService.notifyDenied(player, level, pos);
    }

    /** Whether a non-permitted outsider is still allowed to use this block at all. */
    private static boolean openToOutsiders(Level level, BlockPos pos) {
        // Door-like blocks and containers are each checked against their own claim switch. A block
        // that is both passes if either switch allows it.
        BlockState state = level.m_8055_(pos);
        if (isDoorLike(state) && ProtectionService.outsiderMayUseDoors(level, pos)) {
            return true;
        }
        // If m_7702_ returns null or a non-Container, the instanceof test is false and the
        // container switch is never consulted.
        return level.m_7702_(pos) instanceof Container
                && ProtectionService.outsiderMayOpenContainers(level, pos);
    }

    /**
     * A block counts as door-like if it matches any one of four block tags or is a LeverBlock.
     */
    private static boolean isDoorLike(BlockState state) {
        return state.m_204336_(BlockTags.f_13103_) || state.m_204336_(BlockTags.f_13036_)
                || state.m_204336_(BlockTags.f_13055_) || state.m_204336_(BlockTags.f_13093_)
                || state.m_60734_() instanceof LeverBlock;
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Level level = event.getLevel();
        if (level.m_5776_()) {
            return;
        }
        ItemStack stack = event.getItemStack();
        // Only stacks that isWorldAltering recognises are checked; any other right-click with an
        // item passes without a permission lookup.
        if (!isWorldAltering(stack)) {
            return;
        }
        Player player = event.getEntity();
        // Permission is checked at the position player.m_20183_() returns, not at a targeted
        // block.
        BlockPos pos = player.m_20183_();
        if (!ProtectionService.canBuild(player, level, pos)) {
            event.setCanceled(true);
            ProtectionService.notifyDenied(player, level, pos);
        }
    }

    // ------------------------------------------------------------------
    // Farmland / fluids / fire
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onFarmlandTrample(BlockEvent.FarmlandTrampleEvent event) {
        if (!(event.getLevel() instanceof Level level) || level.m_5776_()) {
            return;
        }
        // canTrample is the first gate; when it allows, no one is checked further. Otherwise a
        // trampling player needs build permission and any other entity needs canMobGrief. Either
        // refusal is cancelled silently.
        if (ProtectionService.canTrample(level, event.getPos())) {
            return;
        }
        if (event.getEntity() instanceof Player player) {
            if (!ProtectionService.canBuild(player, level, event.getPos())) {
                event.setCanceled(true);
            }
        } else if (!ProtectionService.canMobGrief(level, event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onFillBucket(FillBucketEvent event) {
        Level level = event.getLevel();
        // Whenever protectFluids is off, every bucket use passes this listener unchecked.
        if (level.m_5776_() || !YGConfig.protectFluids()) {
            return;
        }
        HitResult target = event.getTarget();
        // Only block hits are checked; a miss or an entity hit passes.
        if (!(target instanceof BlockHitResult hit)) {
            return;
        }
        Player player = event.getEntity();

        BlockPos touched = hit.m_82425_();
        // Both the touched block and the neighbour that m_121945_ derives from the hit face must
        // pass canAffectBorder. If either fails, the bucket is refused.
        if (ProtectionService.canAffectBorder(player, level, touched, FLUIDS_ALLOWED)
                && ProtectionService.canAffectBorder(player, level, touched.m_121945_(hit.m_82434_()), FLUIDS_ALLOWED)) {
            return;
        }

        event.setCanceled(true);
        // The notice names the claim of the position that was refused.
        Claim claim = ProtectionService.claimAt(level, ProtectionService.canAffectBorder(player, level, touched, FLUIDS_ALLOWED)
                ? touched.m_121945_(hit.m_82434_()) : touched);
        ProtectionService.notifyDenied(player, claim);
    }

    @SubscribeEvent
    public static void onFluidPlaceBlock(BlockEvent.FluidPlaceBlockEvent event) {
        if (!YGConfig.protectFluids()) {
            return;
        }
        if (!(event.getLevel() instanceof Level level) || level.m_5776_()) {
            return;
        }
        Claim target = ProtectionService.claimAt(level, event.getPos());
        // The block may form when there is no claim at the target or the claim's fluids setting is
        // on.
        if (target == null || target.settings().fluids()) {
            return;
        }
        // Fluid moving entirely inside the same claim is fine; anything else is an outsider placement.
        Claim source = ProtectionService.claimAt(level, event.getLiquidPos());
        // Claims are compared by id(). Fluid coming from unclaimed land (a null source) or from a
        // different claim is cancelled when it reaches a claim whose fluids setting is off.
        if (source == null || !source.id().equals(target.id())) {
            event.setCanceled(true);
        }
    }

    // ------------------------------------------------------------------
    // Item classification
    // ------------------------------------------------------------------

    private static boolean isWorldAltering(ItemStack stack) {
        // Items are recognised by class, which also covers subclasses, plus the single item
        // Items.f_42729_ compared with m_150930_. Every other stack returns false.
        return stack.m_41720_() instanceof BucketItem
                || stack.m_41720_() instanceof SolidBucketItem
                || stack.m_41720_() instanceof FlintAndSteelItem
                || stack.m_41720_() instanceof FireChargeItem
                || stack.m_41720_() instanceof SpawnEggItem
                || stack.m_41720_() instanceof BoneMealItem
                || stack.m_150930_(Items.f_42729_);
    }

    /**
     * Matches FlintAndSteelItem and FireChargeItem instances plus Items.f_42448_. Only the fire
     * check in onRightClickBlock uses it.
     */
    private static boolean isIgniter(ItemStack stack) {
        return stack.m_41720_() instanceof FlintAndSteelItem
                || stack.m_41720_() instanceof FireChargeItem
                || stack.m_150930_(Items.f_42448_);
    }
}
