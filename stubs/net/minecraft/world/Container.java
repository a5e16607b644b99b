// Stand-in for Minecraft's Container (host stand-in, not the real game): marks what holds items.
package net.minecraft.world;

public interface Container {
}
