/*
 * Keeps every claim on the server in one SavedData instance held in the overworld's data storage.
 * Three in-memory views are kept in step: by id, by owner, and a per-dimension spatial index from
 * chunk key to the claims whose box touches that chunk. Position and overlap queries read only the
 * chunk cells that cover the point or box. Mutations keep the views consistent and end with
 * m_77762_; refreshPlayerName calls it only when a name actually changed. load rebuilds all views
 * from the saved claim list, so the indexes themselves are never stored.
 */
package com.ixbetor.yurussguard.claim;

import com.ixbetor.yurussguard.IxbetorGuard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-wide claim registry, persisted in the overworld's {@link SavedData}.
 *
 * <p>Each claim is indexed into every chunk its bounding box touches, so a position lookup only
 * checks the claims of one chunk.
 */
public class ClaimManager extends SavedData {

    /**
     * get looks the data up under this name, so changing it would leave claims saved earlier
     * unread.
     */
    private static final String DATA_NAME = IxbetorGuard.MOD_ID + "_claims";

    private final Map<UUID, Claim> byId = new HashMap<>();
    /**
     * The owner lists hold the same Claim objects as byId. An owner's entry is removed when their
     * last claim goes, and getClaimsOf then falls back to an empty list.
     */
    private final Map<UUID, List<Claim>> byOwner = new HashMap<>();
    /** dimension → (chunk key → claims overlapping that chunk) */
    private final Map<ResourceKey<Level>, Map<Long, List<Claim>>> spatialIndex = new HashMap<>();

    // ------------------------------------------------------------------ factory

    public static ClaimManager get(MinecraftServer server) {
        // Always uses the overworld's storage, whatever dimension the caller is in, so all
        // dimensions share one registry; the storage call is given load for existing data and the
        // constructor for a fresh instance.
        ServerLevel overworld = server.m_129783_();
        return overworld.m_8895_().m_164861_(ClaimManager::load, ClaimManager::new, DATA_NAME);
    }

    @Nullable
    public static ClaimManager get(Level level) {
        MinecraftServer server = level.m_7654_();
        return server == null ? null : get(server);
    }

    // ------------------------------------------------------------------ queries

    /** The claim protecting this position, or {@code null}. */
    @Nullable
    public Claim getClaimAt(ResourceKey<Level> dimension, int x, int y, int z) {
        // An empty dimension map counts as a missing one, which gives a quick null before any
        // chunk lookup.
        Map<Long, List<Claim>> dimensionIndex = spatialIndex.get(dimension);
        if (dimensionIndex == null || dimensionIndex.isEmpty()) {
            return null;
        }
        // The arithmetic shift rounds down, so x = -1 gives chunk -1 and x = 17 gives chunk 1, the
        // same cells that index writes.
        List<Claim> candidates = dimensionIndex.get(ChunkPos.m_45589_(x >> 4, z >> 4));
        if (candidates == null) {
            return null;
        }
        // When boxes overlap, the first claim in the cell's list wins, which is the one added to
        // that cell earliest.
        for (Claim claim : candidates) {
            if (claim.box().contains(x, y, z)) {
                return claim;
            }
        }
        return null;
    }

    @Nullable
    public Claim getClaimAt(ResourceKey<Level> dimension, BlockPos pos) {
        return getClaimAt(dimension, pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    public boolean hasClaimsIn(ResourceKey<Level> dimension) {
        Map<Long, List<Claim>> dimensionIndex = spatialIndex.get(dimension);
        return dimensionIndex != null && !dimensionIndex.isEmpty();
    }

    @Nullable
    public Claim getById(UUID id) {
        return byId.get(id);
    }

    public List<Claim> getClaimsOf(UUID owner) {
        List<Claim> claims = byOwner.get(owner);
        return claims == null ? Collections.emptyList() : Collections.unmodifiableList(claims);
    }

    @Nullable
    public Claim getClaimOf(UUID owner, String name) {
        for (Claim claim : getClaimsOf(owner)) {
            // Names match case-insensitively, so "Home" and "home" find the same claim.
            if (claim.name().equalsIgnoreCase(name)) {
                return claim;
            }
        }
        return null;
    }

    public Collection<Claim> allClaims() {
        return Collections.unmodifiableCollection(byId.values());
    }

    public int claimCount() {
        return byId.size();
    }

    /**
     * Every claim in {@code dimension} whose box would intersect {@code box}.
     *
     * @param ignoreOwner skip claims belonging to this player
     * @param ignoreClaim skip this claim
     */
    public List<Claim> findOverlapping(ResourceKey<Level> dimension, ClaimBox box,
                                       @Nullable UUID ignoreOwner, @Nullable UUID ignoreClaim) {
        List<Claim> result = new ArrayList<>();
        Map<Long, List<Claim>> dimensionIndex = spatialIndex.get(dimension);
        if (dimensionIndex == null || dimensionIndex.isEmpty()) {
            return result;
        }
        for (int cx = box.minChunkX(); cx <= box.maxChunkX(); cx++) {
            for (int cz = box.minChunkZ(); cz <= box.maxChunkZ(); cz++) {
                List<Claim> candidates = dimensionIndex.get(ChunkPos.m_45589_(cx, cz));
                if (candidates == null) {
                    continue;
                }
                for (Claim claim : candidates) {
                    // A claim that spans several chunks sits in several cells, so claims already
                    // collected are skipped to keep each one once. Sharing a cell is only a rough
                    // test; intersects does the exact check.
                    if (result.contains(claim)) {
                        continue;
                    }
                    if (ignoreClaim != null && claim.id().equals(ignoreClaim)) {
                        continue;
                    }
                    if (ignoreOwner != null && claim.owner().equals(ignoreOwner)) {
                        continue;
                    }
                    if (claim.box().intersects(box)) {
                        result.add(claim);
                    }
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ mutations

    public void addClaim(Claim claim) {
        byId.put(claim.id(), claim);
        // The same instance goes into all three views, and index reads the claim's current box.
        byOwner.computeIfAbsent(claim.owner(), key -> new ArrayList<>()).add(claim);
        index(claim);
        m_77762_();
        IxbetorGuard.LOGGER.info("Claim '{}' ({}) created by {} in {} at {}",
                claim.name(), claim.id(), claim.ownerName(), claim.dimension().m_135782_(), claim.box());
    }

    public boolean removeClaim(Claim claim) {
        // An unknown id returns false without touching the other views. The owner-list removal is
        // by identity, because Claim does not override equals.
        if (byId.remove(claim.id()) == null) {
            return false;
        }
        List<Claim> owned = byOwner.get(claim.owner());
        if (owned != null) {
            owned.remove(claim);
            if (owned.isEmpty()) {
                byOwner.remove(claim.owner());
            }
        }
        unindex(claim);
        m_77762_();
        IxbetorGuard.LOGGER.info("Claim '{}' ({}) owned by {} removed", claim.name(), claim.id(), claim.ownerName());
        return true;
    }

    /** Replaces the claim's box and re-indexes it. */
    public void updateBox(Claim claim, ClaimBox newBox) {
        // unindex must run before setBox because it walks the cells of the current box; in the
        // other order the old cells would still point at the claim.
        unindex(claim);
        claim.setBox(newBox);
        index(claim);
        m_77762_();
    }

    /** Refresh a player's cached name in every claim they own or belong to. */
    public void refreshPlayerName(UUID player, String name) {
        boolean changed = false;
        for (Claim claim : byId.values()) {
            if (claim.isOwner(player) || claim.isMember(player)) {
                // Compares the new name with the cached owner name when the player owns the claim,
                // otherwise with the member's cached name. It marks a change only on a difference,
                // so renaming to the same name triggers no m_77762_ call.
                if (!name.equals(claim.isOwner(player) ? claim.ownerName() : claim.memberEntries().get(player))) {
                    changed = true;
                }
                claim.refreshName(player, name);
            }
        }
        if (changed) {
            m_77762_();
        }
    }

    /** Auto-generated default name, unique for the owner. */
    public String nextAutoName(UUID owner) {
        // Starts at the owner's claim count plus one and steps past names already taken. With
        // claims "claim_1" and "claim_3" it tries claim_3, finds it taken, and returns claim_4.
        int counter = getClaimsOf(owner).size() + 1;
        while (getClaimOf(owner, "claim_" + counter) != null) {
            counter++;
        }
        return "claim_" + counter;
    }

    // ------------------------------------------------------------------ indexing

    private void index(Claim claim) {
        Map<Long, List<Claim>> dimensionIndex = spatialIndex.computeIfAbsent(claim.dimension(), key -> new HashMap<>());
        ClaimBox box = claim.box();
        for (int cx = box.minChunkX(); cx <= box.maxChunkX(); cx++) {
            for (int cz = box.minChunkZ(); cz <= box.maxChunkZ(); cz++) {
                // The claim is added to every chunk cell its box spans; each new cell list starts
                // with capacity 1.
                dimensionIndex.computeIfAbsent(ChunkPos.m_45589_(cx, cz), key -> new ArrayList<>(1)).add(claim);
            }
        }
    }

    private void unindex(Claim claim) {
        Map<Long, List<Claim>> dimensionIndex = spatialIndex.get(claim.dimension());
        if (dimensionIndex == null) {
            return;
        }
        ClaimBox box = claim.box();
        for (int cx = box.minChunkX(); cx <= box.maxChunkX(); cx++) {
            for (int cz = box.minChunkZ(); cz <= box.maxChunkZ(); cz++) {
                long key = ChunkPos.m_45589_(cx, cz);
                List<Claim> claims = dimensionIndex.get(key);
                if (claims != null) {
                    claims.remove(claim);
                    // Empty cells are dropped, and then empty dimension maps, so hasClaimsIn and
                    // the early returns in the queries stay accurate.
                    if (claims.isEmpty()) {
                        dimensionIndex.remove(key);
                    }
                }
            }
        }
        if (dimensionIndex.isEmpty()) {
            spatialIndex.remove(claim.dimension());
        }
    }

    // ------------------------------------------------------------------ persistence

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Only the claims are written, along with a version number of 1; the indexes are rebuilt
        // by load.
        ListTag list = new ListTag();
        for (Claim claim : byId.values()) {
            list.add(claim.save());
        }
        tag.m_128365_("claims", list);
        tag.m_128405_("version", 1);
        IxbetorGuard.LOGGER.debug("Saved {} claim(s)", list.size());
        return tag;
    }

    public static ClaimManager load(CompoundTag tag) {
        ClaimManager manager = new ClaimManager();
        // 10 = compound tag type
        ListTag list = tag.m_128437_("claims", 10);
        int skipped = 0;
        for (int i = 0; i < list.size(); i++) {
            Claim claim = Claim.load(list.m_128728_(i));
            // An entry Claim.load could not read is counted and skipped, so it does not fail the
            // whole load.
            if (claim == null) {
                skipped++;
                continue;
            }
            // Fills the views directly instead of calling addClaim, which avoids its per-claim log
            // line and the m_77762_ call while loading.
            manager.byId.put(claim.id(), claim);
            manager.byOwner.computeIfAbsent(claim.owner(), key -> new ArrayList<>()).add(claim);
            manager.index(claim);
        }
        if (skipped > 0) {
            IxbetorGuard.LOGGER.warn("Skipped {} unreadable claim entr{} while loading saved data",
                    skipped, skipped == 1 ? "y" : "ies");
        }
        IxbetorGuard.LOGGER.info("Loaded {} claim(s)", manager.byId.size());
        return manager;
    }

    public static String normalise(String name) {
        // Lower-cases with Locale.ROOT so the result does not depend on the server's default
        // locale; in Turkish, for example, "I" would otherwise become a dotless i.
        return name.toLowerCase(Locale.ROOT);
    }
}
