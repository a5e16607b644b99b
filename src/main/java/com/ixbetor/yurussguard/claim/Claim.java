/*
 * Holds one protected zone: a fixed id, owner and dimension, plus a name that can change, a box
 * that can be replaced, settings, and a map from member UUID to cached display name. accessOf
 * turns a player UUID into a ClaimAccess level from ownership, membership and the settings'
 * friendsBuild flag. save and load convert the claim to and from an NBT compound, passing the box
 * and settings through their own save/load methods, so load can rebuild what save wrote.
 */
package com.ixbetor.yurussguard.claim;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * A single protected zone: an owner's cuboid in one dimension plus its team and settings.
 */
public final class Claim {

    /**
     * id and owner are final because ClaimManager indexes claims by them.
     */
    private final UUID id;
    private final UUID owner;
    private final ResourceKey<Level> dimension;

    private String name;
    private String ownerName; // cached display name
    /**
     * Inside ClaimManager the box is replaced through updateBox, so the chunk index is rebuilt
     * around the change.
     */
    private ClaimBox box;

    /** member → cached display name */
    private final Map<UUID, String> members = new LinkedHashMap<>();

    private final ClaimSettings settings;

    public Claim(UUID id, String name, UUID owner, String ownerName, ResourceKey<Level> dimension,
                 ClaimBox box, ClaimSettings settings) {
        this.id = id;
        this.name = name;
        this.owner = owner;
        this.ownerName = ownerName;
        this.dimension = dimension;
        this.box = box;
        this.settings = settings;
    }

    public UUID id() {
        return id;
    }

    public String name() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UUID owner() {
        return owner;
    }

    public String ownerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public ClaimBox box() {
        return box;
    }

    public void setBox(ClaimBox box) {
        this.box = box;
    }

    public ClaimSettings settings() {
        return settings;
    }

    // ------------------------------------------------------------------ members

    public Set<UUID> members() {
        // Read-only view over the live key set: it shows later addMember/removeMember calls, but
        // callers cannot change membership through it.
        return Collections.unmodifiableSet(members.keySet());
    }

    public Map<UUID, String> memberEntries() {
        return Collections.unmodifiableMap(members);
    }

    public boolean isOwner(UUID player) {
        return owner.equals(player);
    }

    public boolean isMember(UUID player) {
        return members.containsKey(player);
    }

    /** @return {@code true} when newly added (not a duplicate). */
    public boolean addMember(UUID player, String playerName) {
        // An existing member is left as is and keeps the first stored name; refreshName is the way
        // to update that name.
        if (members.containsKey(player)) {
            return false;
        }
        members.put(player, playerName);
        return true;
    }

    /** @return {@code true} when the player was actually a member. */
    public boolean removeMember(UUID player) {
        return members.remove(player) != null;
    }

    /** Refresh a cached display name. */
    public void refreshName(UUID player, String playerName) {
        // A player may match both branches, and each cached name is updated on its own; a player
        // who is neither owner nor member is ignored, not added.
        if (owner.equals(player)) {
            ownerName = playerName;
        }
        if (members.containsKey(player)) {
            members.put(player, playerName);
        }
    }

    // ------------------------------------------------------------------ access

    public ClaimAccess accessOf(@Nullable UUID player) {
        // The owner check comes before membership, so an owner is never downgraded. A member
        // counts as FRIEND only while friendsBuild is on and otherwise gets NONE. ADMIN is never
        // produced here.
        if (player == null) {
            return ClaimAccess.NONE;
        }
        if (isOwner(player)) {
            return ClaimAccess.OWNER;
        }
        if (isMember(player) && settings.friendsBuild()) {
            return ClaimAccess.FRIEND;
        }
        return ClaimAccess.NONE;
    }

    // ------------------------------------------------------------------ persistence

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("id", id);
        tag.m_128359_("name", name);
        tag.m_128362_("owner", owner);
        tag.m_128359_("ownerName", ownerName);
        tag.m_128359_("dimension", dimension.m_135782_().toString());
        tag.m_128365_("box", box.save());
        tag.m_128365_("settings", settings.save());

        // Members are written in insertion order because the map is a LinkedHashMap, so a reload
        // keeps the same order; a null cached name is stored as an empty string.
        ListTag memberList = new ListTag();
        for (Map.Entry<UUID, String> entry : members.entrySet()) {
            CompoundTag member = new CompoundTag();
            member.m_128362_("uuid", entry.getKey());
            member.m_128359_("name", entry.getValue() == null ? "" : entry.getValue());
            memberList.add(member);
        }
        tag.m_128365_("members", memberList);
        return tag;
    }

    @Nullable
    public static Claim load(CompoundTag tag) {
        // An entry without an id or owner UUID is rejected with null; ClaimManager.load counts
        // such entries as skipped.
        if (!tag.m_128403_("id") || !tag.m_128403_("owner")) {
            return null;
        }
        ResourceLocation dimensionId = ResourceLocation.m_135820_(tag.m_128461_("dimension"));
        // A null dimension location also rejects the entry, so no claim is built with an unknown
        // dimension key.
        if (dimensionId == null) {
            return null;
        }
        ResourceKey<Level> dimension = ResourceKey.m_135785_(Registries.f_256858_, dimensionId);

        Claim claim = new Claim(
                tag.m_128342_("id"),
                tag.m_128461_("name"),
                tag.m_128342_("owner"),
                tag.m_128461_("ownerName"),
                dimension,
                ClaimBox.load(tag.m_128469_("box")),
                ClaimSettings.load(tag.m_128469_("settings"))
        );

        // 10 = compound tag type
        ListTag memberList = tag.m_128437_("members", 10);
        for (int i = 0; i < memberList.size(); i++) {
            CompoundTag member = memberList.m_128728_(i);
            // Member entries without a uuid are dropped. Entries go straight into the map,
            // bypassing addMember, so a repeated uuid keeps the last name read.
            if (member.m_128403_("uuid")) {
                claim.members.put(member.m_128342_("uuid"), member.m_128461_("name"));
            }
        }
        return claim;
    }
}
