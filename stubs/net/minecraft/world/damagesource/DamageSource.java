// Stand-in for Minecraft's DamageSource (host stand-in, not the real game): a damage type, its tags, and the
// entities behind it.
package net.minecraft.world.damagesource;

import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Set<TagKey<DamageType>> tags;
    @Nullable private final Entity causing;
    @Nullable private final Entity direct;

    public DamageSource(ResourceKey<DamageType> type, Set<TagKey<DamageType>> tags,
                        @Nullable Entity causing, @Nullable Entity direct) {
        this.type = type;
        this.tags = tags;
        this.causing = causing;
        this.direct = direct;
    }

    public boolean m_269533_(TagKey<DamageType> tag) { return tags.contains(tag); }
    public boolean m_276093_(ResourceKey<DamageType> key) { return type.equals(key); }

    /** The entity responsible (the shooter for a projectile). */
    @Nullable public Entity m_7639_() { return causing; }

    /** The entity that hit directly (the projectile itself). */
    @Nullable public Entity m_7640_() { return direct; }
}
