// Stand-in for Minecraft's ResourceKey (host stand-in, not the real game): a typed id inside a registry.
package net.minecraft.resources;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;

public class ResourceKey<T> {
    @Nullable private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(@Nullable ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** A key for {@code location} in the registry named by {@code registryKey} (null for a root key). */
    public static <T> ResourceKey<T> m_135785_(@Nullable ResourceKey<? extends Registry<T>> registryKey,
                                               ResourceLocation location) {
        return new ResourceKey<>(registryKey == null ? null : registryKey.location, location);
    }

    public ResourceLocation m_135782_() { return location; }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && Objects.equals(k.registry, registry) && k.location.equals(location);
    }
    @Override public int hashCode() { return Objects.hash(registry, location); }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
