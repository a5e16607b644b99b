// Stand-in for Minecraft's LevelAccessor (host stand-in, not the real game): what block events hand out.
package net.minecraft.world.level;

public interface LevelAccessor {
}
