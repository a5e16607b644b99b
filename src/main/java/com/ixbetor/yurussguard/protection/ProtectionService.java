/*
 * Answers whether a player or a world event may act at a position by finding the claim there
 * through ClaimManager and reading either the player's access or one of the claim's settings
 * flags. On unclaimed ground the block, entity, border, explosion and mob-grief checks fall back
 * to a spawn-zone rule driven by YGConfig, while trample, doors and containers return false there.
 * Admin bypass is a per-player toggle held in a concurrent set that only counts together with the
 * permission check in isBypassing. notifyDenied reports refusals and throttles them per player
 * through LAST_NOTICE.
 */
package com.ixbetor.yurussguard.protection;

import com.ixbetor.yurussguard.claim.Claim;
import com.ixbetor.yurussguard.claim.ClaimAccess;
import com.ixbetor.yurussguard.claim.ClaimManager;
import com.ixbetor.yurussguard.config.YGConfig;
import com.ixbetor.yurussguard.util.Msg;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/**
 * Single, central source of truth for "can this player do that here?".
 */
public final class ProtectionService {

    /**
     * Membership alone grants nothing: isBypassing also requires the permission check, so an entry
     * can remain after that check stops passing.
     */
    private static final Set<UUID> BYPASSING = ConcurrentHashMap.newKeySet();

    /** Last "this is protected" notice per player; used for debounce. */
    private static final Map<UUID, Long> LAST_NOTICE = new ConcurrentHashMap<>();
    private static final long NOTICE_COOLDOWN_MS = 2500L;

    public static final int ADMIN_PERMISSION_LEVEL = 2;

    private ProtectionService() {
    }

    // ==========================================
    // Утилиты
    // ==========================================

    @Nullable
    public static Claim claimAt(@Nullable Level level, BlockPos pos) {
        // When level is null or m_5776_ holds, no lookup happens and the null result is treated by
        // callers as unclaimed ground.
        if (level == null || level.m_5776_()) return null;
        ClaimManager cm = ClaimManager.get(level);
        // A missing ClaimManager is also reported as no claim.
        return cm == null ? null : cm.getClaimAt(level.m_46472_(), pos);
    }

    @Nullable
    public static Claim claimAt(@Nullable LevelAccessor level, BlockPos pos) {
        // Only Level instances can be looked up; any other LevelAccessor, and null, yields null.
        return level instanceof Level l ? claimAt(l, pos) : null;
    }

    /**
     * Быстрая проверка: есть ли в мире территории.
     */
    public static boolean noClaimsIn(@Nullable Level level) {
        // Returns true on a null level, when m_5776_ holds, or when there is no manager, so a
        // caller that skips checks on true skips them in those cases too.
        if (level == null || level.m_5776_()) return true;
        ClaimManager cm = ClaimManager.get(level);
        return cm == null || !cm.hasClaimsIn(level.m_46472_());
    }

    public static ClaimAccess accessOf(@Nullable Player player, @Nullable Claim claim) {
        // A null claim means unclaimed ground and grants OWNER; bypass is tested before the
        // claim's member lookup, so a bypassing admin gets ADMIN even in claims they are not part
        // of.
        if (claim == null) return ClaimAccess.OWNER;
        if (player == null) return ClaimAccess.NONE;
        if (isBypassing(player)) return ClaimAccess.ADMIN;
        return claim.accessOf(player.m_20148_());
    }

    // ==========================================
    // Базовые возможности (blocks)
    // ==========================================

    public static boolean canBuild(@Nullable Player player, @Nullable Level level, BlockPos pos) {
        // Building, breaking and block interaction share the single rule in allowed.
        return allowed(player, level, pos);
    }

    public static boolean canBreak(@Nullable Player player, @Nullable Level level, BlockPos pos) {
        return allowed(player, level, pos);
    }

    public static boolean canInteract(@Nullable Player player, @Nullable Level level, BlockPos pos) {
        return allowed(player, level, pos);
    }

    // ==========================================
    // Entity protection
    // ==========================================

    /**
     * Проверка: может ли этот игрок взаимодействовать с существом на позиции.
     */
    public static boolean canInteractEntity(@Nullable Player player, @Nullable Level level, BlockPos pos) {
        // Order matters: the config switch, then the null and m_5776_ guards, then the spawn rule
        // on unclaimed ground, then the claim-wide entityInteract flag, and only then the player's
        // own access.
        if (!YGConfig.protectEntities()) return true;
        if (player == null || level == null || level.m_5776_()) return true;
        Claim claim = claimAt(level, pos);
        if (claim == null) return checkSpawn(player, level, pos);
        if (claim.settings().entityInteract()) return true;
        return accessOf(player, claim).canUse();
    }

    /**
     * Разрешено ли PvP в данной позиции. Вне территорий PvP включено;
     * если владелец территории выключит PvP-флаг, внутри неё PvP будет отключено.
     */
    public static boolean canPvp(@Nullable Level level, BlockPos pos) {
        // No player is involved, so bypass has no effect on PvP; a null level also reaches true
        // through claimAt.
        Claim claim = claimAt(level, pos);
        if (claim == null) return true;
        return claim.settings().pvp();
    }

    /** Может ли игрок управлять территорией. */
    public static boolean canManageClaim(@Nullable Player player, @Nullable Claim claim) {
        // A null claim is refused here even though accessOf would give OWNER for it.
        return claim != null && accessOf(player, claim).canManage();
    }

    // ==========================================
    // Взрывы, мобы, мир
    // ==========================================

    /** Разрешены ли взрывы на позиции. */
    public static boolean canExplode(@Nullable Level level, BlockPos pos) {
        if (!YGConfig.protectExplosions()) return true;
        Claim claim = claimAt(level, pos);
        // Unlike checkSpawn, world events get no permission exemption, so inside the spawn zone
        // they are refused whenever protectSpawn is on.
        return claim == null ? checkSpawnForWorldEvent(level, pos) : claim.settings().explosions();
    }

    /** Могут ли мобы ломать блоки на позиции. */
    public static boolean canMobGrief(@Nullable Level level, BlockPos pos) {
        if (!YGConfig.protectMobGriefing()) return true;
        Claim claim = claimAt(level, pos);
        return claim == null ? checkSpawnForWorldEvent(level, pos) : claim.settings().mobGriefing();
    }

    public static boolean canAffectBorder(@Nullable Player player, @Nullable Level level, BlockPos pos) {
        // The predicate always fails, so only the player's access to each nearby claim can let it
        // pass.
        return canAffectBorder(player, level, pos, claim -> false);
    }

    /**
     * Проверяет все территории в кубе радиусом borderMargin вокруг позиции;
     * территория пропускается, если её разрешает allowedByFlag или у игрока есть доступ.
     */
    public static boolean canAffectBorder(@Nullable Player player, @Nullable Level level, BlockPos pos,
            Predicate<Claim> allowedByFlag) {
        if (player == null || level == null || level.m_5776_()) return true;
        if (isBypassing(player)) return true;
        // The scan covers (2*margin+1)^3 positions, so margin 2 means 5*5*5 = 125 claim lookups
        // per call; a negative margin skips the loops and leaves only the spawn rule.
        int margin = YGConfig.borderMargin();
        ClaimManager cm = ClaimManager.get(level);
        if (cm == null) return true;
        ResourceKey<Level> dimension = level.m_46472_();
        for (int dx = -margin; dx <= margin; dx++) {
            for (int dz = -margin; dz <= margin; dz++) {
                for (int dy = -margin; dy <= margin; dy++) {
                    Claim claim = cm.getClaimAt(dimension, pos.m_123341_() + dx, pos.m_123342_() + dy,
                            pos.m_123343_() + dz);
                    // The first nearby claim allowed neither by the flag nor by the player's
                    // access ends the scan with false; bypass was handled above, so claim.accessOf
                    // is called directly.
                    if (claim != null && !allowedByFlag.test(claim) && !claim.accessOf(player.m_20148_()).canUse()) {
                        return false;
                    }
                }
            }
        }
        // The spawn rule is applied to the centre position only, not to the margin.
        return checkSpawn(player, level, pos);
    }

    /** Могут ли мобы спавниться на позиции. */
    public static boolean canSpawnMob(@Nullable Level level, BlockPos pos) {
        Claim claim = claimAt(level, pos);
        // This check and the damage, fall and portal checks below default to true on unclaimed
        // ground and skip the spawn rule.
        return claim == null || claim.settings().mobSpawn();
    }

    /** Может ли игрок получать урон на позиции. */
    public static boolean canDamagePlayer(@Nullable Level level, BlockPos pos) {
        Claim claim = claimAt(level, pos);
        return claim == null || claim.settings().playerDamage();
    }

    /** Может ли игрок получать урон от падения. */
    public static boolean canFallDamage(@Nullable Level level, BlockPos pos) {
        Claim claim = claimAt(level, pos);
        return claim == null || claim.settings().fallDamage();
    }

    /** Можно ли вытаптывать посевы на позиции. */
    public static boolean canTrample(@Nullable Level level, BlockPos pos) {
        Claim claim = claimAt(level, pos);
        // This and the two outsider checks below return false on unclaimed ground, since no claim
        // means no flag granting the action.
        return claim != null && claim.settings().trample();
    }

    /** Можно ли «не-членам» использовать двери. */
    public static boolean outsiderMayUseDoors(@Nullable Level level, BlockPos pos) {
        Claim claim = claimAt(level, pos);
        return claim != null && claim.settings().doors();
    }

    /** Можно ли «не-членам» открывать контейнеры. */
    public static boolean outsiderMayOpenContainers(@Nullable Level level, BlockPos pos) {
        Claim claim = claimAt(level, pos);
        return claim != null && claim.settings().containers();
    }

    /** Можно ли телепортироваться в позицию (эндер-жемчуг). */
    public static boolean canTeleportInto(@Nullable Player player, @Nullable Level level, BlockPos pos) {
        Claim claim = claimAt(level, pos);
        // Only claims with enderPearl off restrict entry, and then the player's access decides;
        // with the flag on, or outside claims, teleporting in is allowed.
        if (claim != null && !claim.settings().enderPearl()) return accessOf(player, claim).canUse();
        return true;
    }

    /** Можно ли зажигать порталы на позиции. */
    public static boolean canLightPortal(@Nullable Level level, BlockPos pos) {
        Claim claim = claimAt(level, pos);
        return claim == null || claim.settings().portals();
    }

    // ==========================================
    // Общая проверка доступа
    // ==========================================

    /**
     * Есть ли у игрока доступ к блоку в данной позиции.
     */
    private static boolean allowed(@Nullable Player player, @Nullable Level level, BlockPos pos) {
        if (level == null || level.m_5776_()) return true;
        if (player == null) return true; // mob-driven actions not cancelled here by default
        if (isBypassing(player)) return true;
        Claim claim = claimAt(level, pos);
        // Inside a claim only the player's access decides; settings flags play no part in this
        // rule.
        if (claim == null) return checkSpawn(player, level, pos);
        return claim.accessOf(player.m_20148_()).canUse();
    }

    // ==========================================
    // Spawn protection
    // ==========================================

    private static boolean checkSpawn(Player player, Level level, BlockPos pos) {
        if (!YGConfig.protectSpawn()) return true;
        // Players passing m_20310_ at ADMIN_PERMISSION_LEVEL are exempt from the spawn zone.
        if (player.m_20310_(ADMIN_PERMISSION_LEVEL)) return true;
        return !isInSpawnProtection(level, pos);
    }

    private static boolean checkSpawnForWorldEvent(@Nullable Level level, BlockPos pos) {
        if (!YGConfig.protectSpawn()) return true;
        return !isInSpawnProtection(level, pos);
    }

    public static boolean isInSpawnProtection(@Nullable Level level, BlockPos pos) {
        if (level == null || !YGConfig.protectSpawn()) return false;
        int r = YGConfig.spawnProtectionRadius();
        // A radius of 0 or below disables the zone even while protectSpawn is on.
        if (r <= 0) return false;
        MinecraftServer server = level.m_7654_();
        // Only the dimension equal to Level.f_46428_ has a spawn zone; every other dimension
        // returns false.
        if (server == null || !level.m_46472_().equals(Level.f_46428_)) return false;
        BlockPos spawn = server.m_129783_().m_220360_();
        // Only m_123341_ and m_123343_ are compared, so m_123342_ plays no part and the zone is a
        // square of side 2r+1: with r = 16 and a spawn component of 0, offsets -16 through 16 are
        // inside and 17 is outside.
        return Math.abs(pos.m_123341_() - spawn.m_123341_()) <= r && Math.abs(pos.m_123343_() - spawn.m_123343_()) <= r;
    }

    // ==========================================
    // Admin bypass
    // ==========================================

    public static boolean isBypassing(@Nullable Player player) {
        if (player == null) return false;
        // Both conditions must hold, so bypass lapses as soon as the permission check fails,
        // without touching the set.
        return BYPASSING.contains(player.m_20148_()) && player.m_20310_(ADMIN_PERMISSION_LEVEL);
    }

    public static boolean toggleBypass(Player player) {
        UUID id = player.m_20148_();
        // remove reports whether the id was present, so one call both tests and switches bypass
        // off; turning it on checks no permission.
        if (BYPASSING.remove(id)) {
            return false;
        }
        BYPASSING.add(id);
        return true;
    }

    public static void clearBypass(UUID player) {
        BYPASSING.remove(player);
        // Also drops the notice timestamp, so the player's next denial notifies immediately.
        LAST_NOTICE.remove(player);
    }

    public static void clearAllBypass() {
        BYPASSING.clear();
        LAST_NOTICE.clear();
    }

    // ==========================================
    // Уведомления игрока об отказе
    // ==========================================

    /**
     * Сообщает игроку об отказе не чаще одного раза за кулдаун.
     * Показывает название территории или "спавн".
     */
    public static void notifyDenied(@Nullable Player player, @Nullable Claim claim) {
        if (player == null) return;
        long now = System.currentTimeMillis();
        Long last = LAST_NOTICE.get(player.m_20148_());
        // With the 2500 ms cooldown, denials at 0, 2000 and 2600 ms notify at 0 and 2600 only; the
        // timestamp is stored only when a notice is sent, so suppressed denials do not extend the
        // silence.
        if (last != null && now - last < NOTICE_COOLDOWN_MS) return;
        LAST_NOTICE.put(player.m_20148_(), now);

        // A null claim is reported as the spawn zone, matching the spawn-rule fallbacks used on
        // unclaimed ground.
        if (claim == null) {
            Msg.actionBar(player,
                    "\u00a7cЭта территория защищена. \u00a77(спавн)");
            Msg.send(player, "\u00a7c[IxbetorGUARD] \u00a7fЭта территория защищена.");
            Msg.send(player, "\u00a77Это охраняемая зона спавна.");
        } else {
            Msg.actionBar(player,
                    "\u00a7cЗащищено: \u00a7e" + claim.name() + " \u00a77(" + claim.ownerName() + ")");
            Msg.send(player, "\u00a7c[IxbetorGUARD] \u00a7fЭта территория защищена.");
            Msg.send(player, "\u00a77Владелец: \u00a7e" + claim.ownerName());
        }
    }

    public static void notifyDenied(@Nullable Player player, @Nullable Level level, BlockPos pos) {
        // Looks the claim up again from the position, so for an unclaimed position the spawn
        // message is shown.
        notifyDenied(player, claimAt(level, pos));
    }
}
