/*
 * Filters world-driven events against claim settings. Each handler returns early when the level's
 * m_5776_ is true, and most also check a YGConfig toggle and the ProtectionService.noClaimsIn
 * shortcut. A handler then does one of three things: prunes the explosion lists in place, cancels
 * the event (or, for spawns, sets spawn cancelled), or answers DENY for mob griefing. Claim
 * lookups all go through ProtectionService.claimAt. differentClaim and pistonBlocked compare
 * claims by id, with null standing for unclaimed ground, so a border is any point where those ids
 * differ.
 */
package com.ixbetor.yurussguard.event;

import com.ixbetor.yurussguard.claim.Claim;
import com.ixbetor.yurussguard.config.YGConfig;
import com.ixbetor.yurussguard.protection.ProtectionService;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonStructureResolver;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.level.PistonEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Защита от событий мира: взрывы, поршни, спавн мобов, эндер-жемчуг, зажигание портала,
 * мобный грифинг и редстоун через границу зон.
 */
@Mod.EventBusSubscriber(modid = "yurussguard")
public final class WorldProtectionHandler {

    private WorldProtectionHandler() {
    }

    /**
     * Убирает из взрыва защищённые блоки и сущности в зонах с запретом взрывов,
     * не отменяя сам взрыв целиком.
     */
    @SubscribeEvent
    public static void onDetonate(ExplosionEvent.Detonate event) {
        if (!YGConfig.protectExplosions()) {
            return;
        }
        Level level = event.getLevel();
        if (level.m_5776_()) {
            return;
        }
        // The early exit needs both no claims in the level and spawn protection off; with spawn
        // protection on, every block still goes through canExplode.
        if (ProtectionService.noClaimsIn(level) && !YGConfig.protectSpawn()) {
            return;
        }

        List<BlockPos> affected = event.getAffectedBlocks();
        // The list is edited in place, so the explosion itself goes ahead and only the refused
        // positions are spared.
        affected.removeIf(pos -> !ProtectionService.canExplode(level, pos));

        List<Entity> entities = event.getAffectedEntities();
        // Игроки всегда остаются в списке затронутых сущностей.
        entities.removeIf(entity -> {
            if (entity instanceof Player) {
                return false;
            }
            Claim claim = ProtectionService.claimAt(level, entity.m_20183_());
            return claim != null && !claim.settings().explosions();
        });
    }

    @SubscribeEvent
    public static void onPistonPre(PistonEvent.Pre event) {
        if (!YGConfig.protectPistons()) {
            return;
        }
        // Accessors that are not a Level, and levels whose m_5776_ is true, are left alone.
        if (!(event.getLevel() instanceof Level level) || level.m_5776_()) {
            return;
        }
        if (ProtectionService.noClaimsIn(level)) {
            return;
        }

        BlockPos pistonPos = event.getPos();
        // Every check compares against the piston's own claim, so movement that stays within one
        // claim, or entirely on unclaimed ground, is never blocked.
        Claim pistonClaim = ProtectionService.claimAt(level, pistonPos);
        Direction direction = event.getDirection();

        // Граница между поршнем и блоком перед его лицевой стороной.
        BlockPos faceTarget = event.getFaceOffsetPos();
        Claim faceClaim = ProtectionService.claimAt(level, faceTarget);
        // This face check runs before the structure resolver is consulted, so a crossing at the
        // face cancels the event even if no block would move.
        if (pistonBlocked(pistonClaim, faceClaim)) {
            event.setCanceled(true);
            return;
        }

        PistonStructureResolver resolver = event.getStructureHelper();
        // With no resolver, or when m_60422_ returns false, only the face check above applies.
        if (resolver == null || !resolver.m_60422_()) {
            return;
        }
        // Blocks move along the facing when extending and against it when retracting. For example,
        // a piston facing east that retracts moves blocks west, so each block's west neighbour is
        // checked.
        Direction movement = event.getPistonMoveType().isExtend ? direction : direction.m_122424_();
        // Each moving block is checked both where it stands and one step along the movement, where
        // it would land.
        for (BlockPos pos : resolver.m_60436_()) {
            if (pistonBlocked(pistonClaim, ProtectionService.claimAt(level, pos))
                    || pistonBlocked(pistonClaim, ProtectionService.claimAt(level, pos.m_121945_(movement)))) {
                event.setCanceled(true);
                return;
            }
        }
        // Positions in the second resolver list are checked only where they stand, without the
        // shift.
        for (BlockPos pos : resolver.m_60437_()) {
            if (pistonBlocked(pistonClaim, ProtectionService.claimAt(level, pos))) {
                event.setCanceled(true);
                return;
            }
        }
    }

    /**
     * Null means unclaimed: two nulls count as the same area, exactly one null counts as a border,
     * and two claims differ only by id. For example, claim A against null gives true.
     */
    private static boolean differentClaim(@Nullable Claim a, @Nullable Claim b) {
        if (a == null && b == null) {
            return false;
        }
        if (a == null || b == null) {
            return true;
        }
        return !a.id().equals(b.id());
    }

    /** Движение поршня блокируется, если пересекает границу зон и хотя бы одна из них запрещает поршни. */
    private static boolean pistonBlocked(@Nullable Claim a, @Nullable Claim b) {
        // Unclaimed ground has no settings, so only a non-null claim with pistons false can block.
        // A piston in claim A pushing into unclaimed ground passes if A allows pistons and is
        // blocked if it does not.
        if (!differentClaim(a, b)) {
            return false;
        }
        // Достаточно запрета любой из двух зон.
        if (a != null && !a.settings().pistons()) {
            return true;
        }
        return b != null && !b.settings().pistons();
    }

    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        // Only Enemy entities are checked, and only for the spawn types listed in isWorldDriven;
        // every other mob or spawn type passes untouched.
        if (!(event.getEntity() instanceof Enemy)) {
            return;
        }
        if (!isWorldDriven(event.getSpawnType())) {
            return;
        }
        Level level = event.getLevel().m_6018_();
        if (level.m_5776_() || ProtectionService.noClaimsIn(level)) {
            return;
        }
        // The spawn's double coordinates become a block position so the claim lookup works per
        // block.
        BlockPos pos = BlockPos.m_274561_(event.getX(), event.getY(), event.getZ());
        if (!ProtectionService.canSpawnMob(level, pos)) {
            // The spawn is refused through setSpawnCancelled rather than by cancelling the event.
            event.setSpawnCancelled(true);
        }
    }

    /**
     * Exactly five spawn types count as world-driven; every other type returns false.
     */
    private static boolean isWorldDriven(MobSpawnType type) {
        return type == MobSpawnType.NATURAL
                || type == MobSpawnType.CHUNK_GENERATION
                || type == MobSpawnType.STRUCTURE
                || type == MobSpawnType.PATROL
                || type == MobSpawnType.REINFORCEMENT;
    }

    @SubscribeEvent
    public static void onEnderPearl(EntityTeleportEvent.EnderPearl event) {
        ServerPlayer player = event.getPlayer();
        // With no player there is no one to check or notify, so the teleport is left alone.
        if (player == null) {
            return;
        }
        Level level = player.m_9236_();
        if (level.m_5776_()) {
            return;
        }
        BlockPos target = BlockPos.m_274561_(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        // The teleport is cancelled first, then the player is told, with the target position
        // passed along to the message.
        if (!ProtectionService.canTeleportInto(player, level, target)) {
            event.setCanceled(true);
            ProtectionService.notifyDenied(player, level, target);
        }
    }

    @SubscribeEvent
    public static void onPortalSpawn(BlockEvent.PortalSpawnEvent event) {
        // There is no YGConfig toggle or noClaimsIn shortcut here, so canLightPortal decides on
        // every level whose m_5776_ is false.
        if (!(event.getLevel() instanceof Level level) || level.m_5776_()) {
            return;
        }
        if (!ProtectionService.canLightPortal(level, event.getPos())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onMobGriefing(EntityMobGriefingEvent event) {
        if (!YGConfig.protectMobGriefing()) {
            return;
        }
        Entity entity = event.getEntity();
        if (entity == null || entity.m_9236_().m_5776_()) {
            return;
        }
        // The check uses the entity's own position, not any block it acts on, and a refusal is
        // given as DENY rather than a cancel.
        if (!ProtectionService.canMobGrief(entity.m_9236_(), entity.m_20183_())) {
            event.setResult(Event.Result.DENY);
        }
    }

    /** Отменяет разрушение блока сущностью там, где мобный грифинг запрещён. */
    @SubscribeEvent
    public static void onLivingDestroyBlock(LivingDestroyBlockEvent event) {
        // Unlike onMobGriefing, no YGConfig toggle applies here, and the check uses the position
        // of the block being destroyed.
        Level level = event.getEntity().m_9236_();
        if (level.m_5776_()) {
            return;
        }
        if (!ProtectionService.canMobGrief(level, event.getPos())) {
            event.setCanceled(true);
        }
    }

    /**
     * Отменяет оповещение соседей, если хотя бы один оповещаемый блок лежит в другой зоне,
     * чтобы сигнал редстоуна не передавался через границу. Отключается в конфиге.
     */
    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if (!YGConfig.protectRedstoneAcrossBorder()) {
            return;
        }
        if (!(event.getLevel() instanceof Level level) || level.m_5776_()) {
            return;
        }
        if (ProtectionService.noClaimsIn(level)) {
            return;
        }
        Claim source = ProtectionService.claimAt(level, event.getPos());
        // The first notified side that crosses a border cancels the whole event, including sides
        // in the same claim. For example, a source in claim A with its east neighbour unclaimed
        // gives differentClaim true, and nothing is notified.
        for (Direction direction : event.getNotifiedSides()) {
            if (differentClaim(source, ProtectionService.claimAt(level, event.getPos().m_121945_(direction)))) {
                event.setCanceled(true);
                return;
            }
        }
    }
}
