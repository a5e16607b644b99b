// Stand-in for Minecraft's DamageType (host stand-in, not the real game): only a type for damage keys.
package net.minecraft.world.damagesource;

public class DamageType {
}
