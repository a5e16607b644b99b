// Stand-in for Minecraft's DamageTypeTags (host stand-in, not the real game): the damage tag the mod tests.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> f_268738_ = TagKey.named("f_268738_");

    private DamageTypeTags() {}
}
