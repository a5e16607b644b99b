// Stand-in for Forge's ForgeRegistries (host stand-in, not the real Forge): the registries the loader fills (items, creative tabs).
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = create(Registries.ITEM);
    public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = create(Registries.f_279569_);

    private static <T> IForgeRegistry<T> create(ResourceKey<Registry<T>> key) {
        return new IForgeRegistry<>() {
            private final Map<ResourceLocation, T> values = new LinkedHashMap<>();

            @Override public ResourceKey<Registry<T>> getRegistryKey() { return key; }

            @Override public void register(ResourceLocation name, T value) {
                if (values.putIfAbsent(name, value) != null) throw new IllegalStateException("Duplicate registration " + name);
            }

            @Override @Nullable public T getValue(ResourceLocation name) { return values.get(name); }
        };
    }

    /**
     * Only these two registries exist, so RegisterEvent fires for items and creative tabs alone
     * and byKey throws for any other key, unlike Forge, which covers every registry.
     */
    public static List<IForgeRegistry<?>> all() { return List.of(ITEMS, CREATIVE_MODE_TABS); }

    /** The registry under that key. */
    @SuppressWarnings("unchecked")
    public static <T> IForgeRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (IForgeRegistry<T>) all().stream().filter(r -> r.getRegistryKey().equals(key)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No registry " + key));
    }
}
