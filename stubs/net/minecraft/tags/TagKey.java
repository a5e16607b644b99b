// Stand-in for Minecraft's TagKey (host stand-in, not the real game): the id of a tag of blocks or damage types.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location) {
    public static <T> TagKey<T> named(String path) {
        return new TagKey<>(new ResourceLocation("minecraft", path));
    }
}
