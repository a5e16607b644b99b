/*
 * Forge listeners that cancel player attacks, entity interactions, projectile hits and some damage
 * to players according to ProtectionService claim rules. Direct attacks and damage events both go
 * through isAttackAllowed. It applies the PvP rule to player targets, and, when protectEntities is
 * on, the entity interaction rule to non-Enemy targets. Damage to a player is tested first by
 * isShielded, which can cancel the hit even when no player caused it. Refused projectile hits are
 * not cancelled outright; the projectile is made to skip that entity instead.
 */
package com.ixbetor.yurussguard.event;

import com.ixbetor.yurussguard.config.YGConfig;
import com.ixbetor.yurussguard.protection.ProtectionService;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Guards entities: attacking and interacting with mobs and entities
 * inside claims, per-claim PvP, and environmental player damage such as falling.
 */
@Mod.EventBusSubscriber(modid = "yurussguard")
public final class EntityProtectionHandler {

    private EntityProtectionHandler() {}

    // ------------------------------------------------------------------
    // Player attacks on entities and players
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        Player attacker = event.getEntity();
        Entity target = event.getTarget();
        // The level comes from the target, so the m_5776_() check and every permission lookup use
        // the target's level and position.
        Level level = target.m_9236_();
        if (level.m_5776_()) {
            return;
        }
        if (!isAttackAllowed(attacker, target, level)) {
            event.setCanceled(true);
            ProtectionService.notifyDenied(attacker, level, target.m_20183_());
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        handleInteract(event, event.getTarget());
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        handleInteract(event, event.getTarget());
    }

    private static void handleInteract(PlayerInteractEvent event, Entity target) {
        Level level = event.getLevel();
        if (level.m_5776_()) {
            return;
        }
        Player player = event.getEntity();
        if (target instanceof Player) {
            // Interacting with other players is not restricted here.
            return;
        }
        // The check uses the target's position, not the player's.
        if (!ProtectionService.canInteractEntity(player, level, target.m_20183_())) {
            event.setCanceled(true);
            ProtectionService.notifyDenied(player, level, target.m_20183_());
        }
    }

    // ------------------------------------------------------------------
    // Incoming damage: PvP, protected mobs, environmental player damage
    // ------------------------------------------------------------------

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        Entity victim = event.getEntity();
        Level level = victim.m_9236_();
        if (level.m_5776_()) {
            return;
        }

        // The shield check runs before any attacker lookup, so a hit on a shielded player is
        // cancelled without a notice, whatever its source.
        if (victim instanceof Player && isShielded(event.getSource(), level, victim.m_20183_())) {
            event.setCanceled(true);
            return;
        }

        // When responsiblePlayer finds no player behind the damage, the hit is not checked
        // further.
        Player attacker = responsiblePlayer(event.getSource());
        if (attacker == null) {
            return;
        }
        if (!isAttackAllowed(attacker, victim, level)) {
            event.setCanceled(true);
            ProtectionService.notifyDenied(attacker, level, victim.m_20183_());
        }
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        // With protectEntities off, this skips every projectile check, including the PvP rule that
        // isAttackAllowed would otherwise apply to player targets.
        if (!YGConfig.protectEntities()) {
            return;
        }
        if (!(event.getRayTraceResult() instanceof EntityHitResult hit)) {
            return;
        }
        Entity target = hit.m_82443_();
        Level level = target.m_9236_();
        if (level.m_5776_()) {
            return;
        }
        Entity owner = event.getProjectile().m_19749_();
        if (owner instanceof Player player && !isAttackAllowed(player, target, level)) {
            // SKIP_ENTITY makes the projectile ignore only this entity rather than cancelling the
            // whole impact. No notice is sent.
            event.setImpactResult(ProjectileImpactEvent.ImpactResult.SKIP_ENTITY);
        }
    }

    /**
     * The checks run in order. A null attacker is allowed. A player target uses canPvp at its
     * position whatever protectEntities says. If protectEntities is off, the attack is allowed.
     * Enemy targets are allowed. Anything else needs canInteractEntity. For example, hitting a
     * non-Enemy mob in a claim is refused only when protectEntities is on and canInteractEntity
     * refuses.
     */
    private static boolean isAttackAllowed(@Nullable Player attacker, Entity target, Level level) {
        if (attacker == null) {
            return true;
        }
        if (target instanceof Player) {
            return ProtectionService.canPvp(level, target.m_20183_());
        }
        if (!YGConfig.protectEntities()) {
            return true;
        }
        // Hostile mobs are never protected.
        if (target instanceof Enemy) {
            return true;
        }
        return ProtectionService.canInteractEntity(attacker, level, target.m_20183_());
    }

    private static boolean isShielded(DamageSource source, Level level, BlockPos pos) {
        // Damage carrying this tag is never blocked.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return false;
        }
        // Where canDamagePlayer refuses, all other damage is blocked. Otherwise only damage of
        // type DamageTypes.f_268671_ can still be blocked, and only where canFallDamage refuses.
        if (!ProtectionService.canDamagePlayer(level, pos)) {
            return true;
        }
        return source.m_276093_(DamageTypes.f_268671_) && !ProtectionService.canFallDamage(level, pos);
    }

    @Nullable
    private static Player responsiblePlayer(DamageSource source) {
        // m_7639_ is tested before m_7640_. The first one that is a Player is returned, otherwise
        // null.
        if (source.m_7639_() instanceof Player player) {
            return player;
        }
        if (source.m_7640_() instanceof Player player) {
            return player;
        }
        return null;
    }
}
