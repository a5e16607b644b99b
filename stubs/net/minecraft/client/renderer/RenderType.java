// Stand-in for Minecraft's RenderType (host stand-in, not the real game): only the line type exists.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LINES = new RenderType();

    public static RenderType m_110504_() { return LINES; }
}
