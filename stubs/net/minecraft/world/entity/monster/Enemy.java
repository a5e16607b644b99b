// Stand-in for Minecraft's Enemy (host stand-in, not the real game): marks hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
