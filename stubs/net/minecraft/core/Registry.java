// Stand-in for Minecraft's Registry (host stand-in, not the real game): only a type for registry keys.
package net.minecraft.core;

public interface Registry<T> {
}
