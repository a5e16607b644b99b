// Stand-in for Forge's IForgeRegistry (host stand-in, not the real Forge): named values of one kind.
package net.minecraftforge.registries;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    ResourceKey<Registry<T>> getRegistryKey();

    void register(ResourceLocation name, T value);

    @Nullable T getValue(ResourceLocation name);
}
