// Stand-in for Minecraft's NBT Tag (host stand-in, not the real game): a value that a compound or list holds.
package net.minecraft.nbt;

public interface Tag {
    /** Type id: 1 byte, 3 int, 8 string, 9 list, 10 compound, 11 int array. */
    byte getId();
}
