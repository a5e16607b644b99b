/*
 * Holds a claim's behaviour switches, with a getter and a setter for each, and converts them to
 * and from an NBT compound. save writes every flag under a key named after its field, and load
 * reads them back into a fresh instance. On load, the flags whose field starts true are read
 * through defaultTrue. A tag lacking those keys therefore gets the same values a new instance has,
 * while the other flags are read directly.
 */
package com.ixbetor.yurussguard.claim;

import net.minecraft.nbt.CompoundTag;

/**
 * Настройки поведения приватного региона.
 */
public final class ClaimSettings {

    /** PvP; при создании привата значение берётся из конфига. */
    private boolean pvp;

    /**
     * Starts true, while the remaining flags in this group start false until set.
     */
    private boolean friendsBuild = true;
    private boolean entityInteract;
    private boolean containers;
    private boolean doors;
    private boolean explosions;
    private boolean mobGriefing;
    private boolean pistons;
    private boolean fluids;
    private boolean fire;
    private boolean trample;

    /**
     * These five also start true, and they are exactly the keys that load reads through
     * defaultTrue along with friendsBuild.
     */
    private boolean mobSpawn = true;
    private boolean playerDamage = true;
    private boolean fallDamage = true;
    private boolean enderPearl = true;
    private boolean portals = true;

    /**
     * A new instance carries only the field defaults; createFromSelection then changes pvp alone.
     */
    public ClaimSettings() {}

    public boolean pvp() { return pvp; }
    public void setPvp(boolean v) { this.pvp = v; }

    public boolean friendsBuild() { return friendsBuild; }
    public void setFriendsBuild(boolean v) { this.friendsBuild = v; }

    public boolean entityInteract() { return entityInteract; }
    public void setEntityInteract(boolean v) { this.entityInteract = v; }

    public boolean containers() { return containers; }
    public void setContainers(boolean v) { this.containers = v; }

    public boolean doors() { return doors; }
    public void setDoors(boolean v) { this.doors = v; }

    public boolean explosions() { return explosions; }
    public void setExplosions(boolean v) { this.explosions = v; }

    public boolean mobGriefing() { return mobGriefing; }
    public void setMobGriefing(boolean v) { this.mobGriefing = v; }

    public boolean pistons() { return pistons; }
    public void setPistons(boolean v) { this.pistons = v; }

    public boolean fluids() { return fluids; }
    public void setFluids(boolean v) { this.fluids = v; }

    public boolean fire() { return fire; }
    public void setFire(boolean v) { this.fire = v; }

    public boolean trample() { return trample; }
    public void setTrample(boolean v) { this.trample = v; }

    public boolean mobSpawn() { return mobSpawn; }
    public void setMobSpawn(boolean v) { this.mobSpawn = v; }

    public boolean playerDamage() { return playerDamage; }
    public void setPlayerDamage(boolean v) { this.playerDamage = v; }

    public boolean fallDamage() { return fallDamage; }
    public void setFallDamage(boolean v) { this.fallDamage = v; }

    public boolean enderPearl() { return enderPearl; }
    public void setEnderPearl(boolean v) { this.enderPearl = v; }

    public boolean portals() { return portals; }
    public void setPortals(boolean v) { this.portals = v; }

    // --- сериализация в NBT ---
    public CompoundTag save() {
        // Every field is written, including those still at their default, so loading this tag
        // restores the exact values.
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("pvp", pvp);
        tag.m_128379_("friendsBuild", friendsBuild);
        tag.m_128379_("entityInteract", entityInteract);
        tag.m_128379_("containers", containers);
        tag.m_128379_("doors", doors);
        tag.m_128379_("explosions", explosions);
        tag.m_128379_("mobGriefing", mobGriefing);
        tag.m_128379_("pistons", pistons);
        tag.m_128379_("fluids", fluids);
        tag.m_128379_("fire", fire);
        tag.m_128379_("trample", trample);
        tag.m_128379_("mobSpawn", mobSpawn);
        tag.m_128379_("playerDamage", playerDamage);
        tag.m_128379_("fallDamage", fallDamage);
        tag.m_128379_("enderPearl", enderPearl);
        tag.m_128379_("portals", portals);
        return tag;
    }

    /**
     * Builds a fresh instance and overwrites each field from the tag, so the field defaults only
     * take effect through defaultTrue.
     */
    public static ClaimSettings load(CompoundTag tag) {
        ClaimSettings s = new ClaimSettings();
        // These flags start false in a new instance and are read straight from the tag.
        s.pvp = tag.m_128471_("pvp");
        s.entityInteract = tag.m_128471_("entityInteract");
        s.containers = tag.m_128471_("containers");
        s.doors = tag.m_128471_("doors");
        s.explosions = tag.m_128471_("explosions");
        s.mobGriefing = tag.m_128471_("mobGriefing");
        s.pistons = tag.m_128471_("pistons");
        s.fluids = tag.m_128471_("fluids");
        s.fire = tag.m_128471_("fire");
        s.trample = tag.m_128471_("trample");
        // отсутствующие ключи этих флагов считаются true
        s.friendsBuild = defaultTrue(tag, "friendsBuild");
        s.mobSpawn = defaultTrue(tag, "mobSpawn");
        s.playerDamage = defaultTrue(tag, "playerDamage");
        s.fallDamage = defaultTrue(tag, "fallDamage");
        s.enderPearl = defaultTrue(tag, "enderPearl");
        s.portals = defaultTrue(tag, "portals");
        return s;
    }

    /**
     * Returns true when the first check on the key fails, and otherwise the stored value. For
     * example, a tag without portals yields true, while one storing false for it yields false.
     */
    private static boolean defaultTrue(CompoundTag tag, String key) {
        return !tag.m_128441_(key) || tag.m_128471_(key);
    }
}
