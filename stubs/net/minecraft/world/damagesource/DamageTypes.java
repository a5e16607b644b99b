// Stand-in for Minecraft's DamageTypes (host stand-in, not the real game): the damage type the mod names,
// and the host's plain one.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DamageTypes {
    public static final ResourceKey<DamageType> f_268671_ = key("f_268671_");
    public static final ResourceKey<DamageType> GENERIC = key("generic");

    private DamageTypes() {}

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(Registries.DAMAGE_TYPE, new ResourceLocation("minecraft", path));
    }
}
