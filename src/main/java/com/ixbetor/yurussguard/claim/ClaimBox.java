package com.ixbetor.yurussguard.claim;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.AABB;

/**
 * Inclusive cuboid of whole blocks: both the min and the max block belong to the box.
 */
public record ClaimBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {

    /** Box between two corners given in any order. */
    public static ClaimBox of(BlockPos a, BlockPos b) {
        return new ClaimBox(
                Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()),
                Math.min(a.m_123343_(), b.m_123343_()), Math.max(a.m_123341_(), b.m_123341_()),
                Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_()));
    }

    // Sizes count both end blocks, so a box of one block has size 1 on every axis.
    public int sizeX() { return maxX - minX + 1; }
    public int sizeY() { return maxY - minY + 1; }
    public int sizeZ() { return maxZ - minZ + 1; }

    /** A long, because a large claim's block count overflows an int. */
    public long volume() {
        return (long) sizeX() * sizeY() * sizeZ();
    }

    // Chunk coordinates: >> 4 floors toward negative infinity, like ChunkPos does.
    public int minChunkX() { return minX >> 4; }
    public int maxChunkX() { return maxX >> 4; }
    public int minChunkZ() { return minZ >> 4; }
    public int maxChunkZ() { return maxZ >> 4; }

    public boolean contains(int x, int y, int z) {
        return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }

    /** Boxes that share at least one block intersect; touching faces alone do not. */
    public boolean intersects(ClaimBox other) {
        return minX <= other.maxX && maxX >= other.minX
                && minY <= other.maxY && maxY >= other.minY
                && minZ <= other.maxZ && maxZ >= other.minZ;
    }

    /** Raises the top by {@code blocks}, but never above {@code worldMax}. */
    public ClaimBox expandUp(int blocks, int worldMax) {
        return new ClaimBox(minX, minY, minZ, maxX, Math.max(maxY, Math.min(worldMax, maxY + blocks)), maxZ);
    }

    /** Lowers the bottom by {@code blocks}, but never below {@code worldMin}. */
    public ClaimBox expandDown(int blocks, int worldMin) {
        return new ClaimBox(minX, Math.min(minY, Math.max(worldMin, minY - blocks)), minZ, maxX, maxY, maxZ);
    }

    /** Same columns, stretched over the whole world height. */
    public ClaimBox verticalMax(int worldMin, int worldMax) {
        return new ClaimBox(minX, worldMin, minZ, maxX, worldMax, maxZ);
    }

    /** The whole blocks, so the far faces sit at max + 1. */
    public AABB toAABB() {
        return new AABB(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("minX", minX);
        tag.m_128405_("minY", minY);
        tag.m_128405_("minZ", minZ);
        tag.m_128405_("maxX", maxX);
        tag.m_128405_("maxY", maxY);
        tag.m_128405_("maxZ", maxZ);
        return tag;
    }

    public static ClaimBox load(CompoundTag tag) {
        return new ClaimBox(tag.m_128451_("minX"), tag.m_128451_("minY"), tag.m_128451_("minZ"),
                tag.m_128451_("maxX"), tag.m_128451_("maxY"), tag.m_128451_("maxZ"));
    }

    @Override
    public String toString() {
        return "[" + minX + " " + minY + " " + minZ + " -> " + maxX + " " + maxY + " " + maxZ + "]";
    }
}
