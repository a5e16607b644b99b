/*
 * Draws the client's selection and claim outline in the world as coloured line boxes. A client
 * tick handler advances the outline timer. A level-render handler reads the shared selection state
 * at the after-particles stage. It then draws the selection box, a box on each set corner and the
 * outline, and flushes the line buffer with depth testing off.
 */
package com.ixbetor.yurussguard.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.ixbetor.yurussguard.claim.ClaimBox;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders the claim selection (green) and the claim outline (blue for own claims, red for others)
 * as line boxes. Selection corners also get a small yellow cube so the two points are easy to see.
 */
@Mod.EventBusSubscriber(modid = "yurussguard", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SelectionRenderer {

    /**
     * RGB components in the 0 to 1 range; alpha is chosen per call and passed separately to
     * drawBox.
     */
    private static final float[] SELECTION_COLOR = {0.25F, 1.0F, 0.35F};
    private static final float[] CORNER_COLOR = {1.0F, 0.9F, 0.2F};
    private static final float[] OWNED_COLOR = {0.3F, 0.65F, 1.0F};
    private static final float[] FOREIGN_COLOR = {1.0F, 0.35F, 0.35F};

    private SelectionRenderer() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticking only in the END phase makes the outline lose exactly one tick per client tick
        // rather than two.
        if (event.phase == TickEvent.Phase.END) {
            ClientSelectionState.tick();
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        ClaimBox selection = ClientSelectionState.selectionBox();
        ClaimBox outline = ClientSelectionState.outline();
        BlockPos p1 = ClientSelectionState.pos1();
        BlockPos p2 = ClientSelectionState.pos2();
        // Corners are checked on their own because one corner is drawn even when the selection box
        // is incomplete and therefore null.
        if (selection == null && outline == null && p1 == null && p2 == null) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110504_());

        PoseStack poseStack = event.getPoseStack();
        Vec3 cam = event.getCamera().m_90583_();
        poseStack.m_85836_();
        // Shifting by minus the camera position lets every box be given in world coordinates while
        // being drawn relative to the view.
        poseStack.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

        if (selection != null) {
            drawBox(poseStack, consumer, selection.toAABB(), SELECTION_COLOR, 0.9F);
        }
        // drawCorner ignores null, so unset corners need no check here.
        drawCorner(poseStack, consumer, p1);
        drawCorner(poseStack, consumer, p2);

        if (outline != null) {
            float[] color = ClientSelectionState.outlineOwned() ? OWNED_COLOR : FOREIGN_COLOR;
            drawBox(poseStack, consumer, outline.toAABB(), color, 0.85F);
        }

        poseStack.m_85849_();
        // Depth testing is off only while the line buffer is flushed, so the lines show through
        // blocks, and it is switched back on for the rest of the frame.
        RenderSystem.disableDepthTest();
        buffer.m_109912_(RenderType.m_110504_());
        RenderSystem.enableDepthTest();
    }

    private static void drawCorner(PoseStack poseStack, VertexConsumer consumer, @Nullable BlockPos corner) {
        if (corner == null) {
            return;
        }
        // Built from the corner's single block position and drawn at full alpha, so it stands out
        // from the 0.9 and 0.85 lines of the larger boxes.
        AABB cornerBox = new AABB(corner).m_82400_(0.012D);
        drawBox(poseStack, consumer, cornerBox, CORNER_COLOR, 1.0F);
    }

    private static void drawBox(PoseStack poseStack, VertexConsumer consumer, AABB box,
                                float[] color, float alpha) {
        // Unpacks the three colour components and hands them with the caller's alpha to
        // LevelRenderer.
        LevelRenderer.m_109646_(poseStack, consumer, box, color[0], color[1], color[2], alpha);
    }
}
