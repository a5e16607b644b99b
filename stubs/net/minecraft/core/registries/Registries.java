// Stand-in for Minecraft's Registries (host stand-in, not the real game): the registry keys the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public final class Registries {
    /** Dimensions. */
    public static final ResourceKey<Registry<Level>> f_256858_ = root("dimension");
    /** Creative mode tabs. */
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = root("creative_mode_tab");
    /** Damage types (the host's own name). */
    public static final ResourceKey<Registry<DamageType>> DAMAGE_TYPE = root("damage_type");
    /** Items (the host's own name). */
    public static final ResourceKey<Registry<Item>> ITEM = root("item");

    private Registries() {}

    private static <T> ResourceKey<Registry<T>> root(String name) {
        return ResourceKey.m_135785_(null, new ResourceLocation("minecraft", name));
    }
}
