// Stand-in for Minecraft's ChunkPos (host stand-in, not the real game): packs chunk coordinates into a long.
package net.minecraft.world.level;

public class ChunkPos {
    public static long m_45589_(int x, int z) {
        return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32);
    }
}
