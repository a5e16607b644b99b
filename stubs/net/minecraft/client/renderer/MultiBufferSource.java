// Stand-in for Minecraft's MultiBufferSource (host stand-in, not the real game): buffers per render type; a
// batch's boxes count as drawn once the batch is ended.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** One drawn line box: corners as given, colour, alpha, and whether depth testing was on. */
    record Box(double[] min, double[] max, float red, float green, float blue, float alpha, boolean depthTest) {}

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Box>> pending = new HashMap<>();
        private final List<Box> drawn = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            List<Box> batch = pending.computeIfAbsent(type, t -> new ArrayList<>());
            return (min, max, r, g, b, a) -> batch.add(new Box(min, max, r, g, b, a, false));
        }

        public void m_109912_(RenderType type) {
            List<Box> batch = pending.remove(type);
            if (batch == null) return;
            for (Box box : batch) {
                drawn.add(new Box(box.min(), box.max(), box.red(), box.green(), box.blue(), box.alpha(),
                        RenderSystem.depthTest()));
            }
        }

        /** Host side: takes what was drawn since the last call. */
        public List<Box> takeDrawn() {
            List<Box> frame = new ArrayList<>(drawn);
            drawn.clear();
            return frame;
        }
    }
}
