// Stand-in for Minecraft's HitResult (host stand-in, not the real game): what a click or projectile hit.
package net.minecraft.world.phys;

public abstract class HitResult {
}
