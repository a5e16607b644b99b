// Stand-in for Minecraft's LevelRenderer (host stand-in, not the real game): hands a line box to the buffer,
// its corners moved by the current pose.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    public static void m_109646_(PoseStack pose, VertexConsumer consumer, AABB box,
                                 float red, float green, float blue, float alpha) {
        double[] o = pose.offset();
        consumer.lineBox(new double[] {box.minX + o[0], box.minY + o[1], box.minZ + o[2]},
                new double[] {box.maxX + o[0], box.maxY + o[1], box.maxZ + o[2]}, red, green, blue, alpha);
    }
}
