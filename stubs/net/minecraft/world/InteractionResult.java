// Stand-in for Minecraft's InteractionResult (host stand-in, not the real game).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
