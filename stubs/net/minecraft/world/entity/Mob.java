// Stand-in for Minecraft's Mob (host stand-in, not the real game): a peaceful mob unless a subclass says Enemy.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(Level level) { super(level, UUID.randomUUID()); }
}
