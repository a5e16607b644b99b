// Stand-in for Minecraft's Entity (host stand-in, not the real game): something in a level at a position.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final UUID uuid;
    private Level level;
    private double x, y, z;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID m_20148_() { return uuid; }

    public Level m_9236_() { return level; }

    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    public Vec3 position() { return new Vec3(x, y, z); }

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /** Host side: moves the entity into another level. */
    public void setLevel(Level level) { this.level = level; }
}
