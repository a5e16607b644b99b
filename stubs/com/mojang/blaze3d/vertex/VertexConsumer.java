// Stand-in for Mojang's VertexConsumer (host stand-in, not the real game): takes line boxes instead of vertices.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** One line box, corners already moved by the pose; colour and alpha in 0..1. */
    void lineBox(double[] min, double[] max, float red, float green, float blue, float alpha);
}
