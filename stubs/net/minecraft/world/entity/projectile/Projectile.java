// Stand-in for Minecraft's Projectile (host stand-in, not the real game): a projectile and who shot it.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    @Nullable private Entity owner;

    public Projectile(Level level, @Nullable Entity owner) {
        super(level, UUID.randomUUID());
        this.owner = owner;
    }

    @Nullable public Entity m_19749_() { return owner; }
}
