// Stand-in for Mojang's RenderSystem (host stand-in, not the real game): keeps the depth test switch.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static boolean depthTest = true;

    private RenderSystem() {}

    public static void disableDepthTest() { depthTest = false; }
    public static void enableDepthTest() { depthTest = true; }
    public static boolean depthTest() { return depthTest; }
}
