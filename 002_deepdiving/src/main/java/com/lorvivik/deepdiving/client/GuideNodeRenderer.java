/*
 * Draws each guide line stored on a guide node block entity as a thin coloured cord in the world,
 * with a faint translucent halo for glowing lines. render walks node.lines(), skips lines that the
 * partner node will draw, samples line.point at 33 positions to form 32 segments, and emits each
 * segment as two crossed quads through strip and vertex. Culling uses the node's lineBounds rather
 * than its own block, and the renderer keeps drawing while the block is off screen, up to 128
 * blocks away.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.guideline.GuideLine;
import com.lorvivik.deepdiving.guideline.GuideNodeBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class GuideNodeRenderer implements BlockEntityRenderer<GuideNodeBlockEntity> {
    private static final ResourceLocation CORD = ResourceLocation.withDefaultNamespace("textures/block/white_wool.png");

    public GuideNodeRenderer(BlockEntityRendererProvider.Context ignored) {}

    @Override
    public boolean shouldRenderOffScreen(GuideNodeBlockEntity node) {
        // Cords reach far past the node's own block, so the node must keep rendering even when its
        // block is out of view.
        return true;
    }

    @Override
    public int getViewDistance() {
        return 128;
    }

    @Override
    public AABB getRenderBoundingBox(GuideNodeBlockEntity node) {
        return node.lineBounds();
    }

    @Override
    public void render(GuideNodeBlockEntity node, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Vertices are relative to the node's lower corner because the pose stack is already
        // placed at the block entity's position.
        Vec3 origin = Vec3.atLowerCornerOf(node.getBlockPos());
        for (GuideLine line : node.lines()) {
            BlockPos other = line.other(node.getBlockPos());
            // A line between two loaded nodes is drawn only once, by the node with the lower position
            boolean renderHere = !node.getLevel().hasChunkAt(other)
                    || !(node.getLevel().getBlockEntity(other) instanceof GuideNodeBlockEntity)
                    || node.getBlockPos().asLong() <= other.asLong();
            // Unloaded or missing partners also pass, so a cord never vanishes just because the
            // other end cannot draw it.
            if (!renderHere) continue;

            int color = line.color().getTextureDiffuseColor();
            if (line.glowing()) {
                // Each RGB channel is raised by 24 and capped at 255; for example a channel of 240
                // becomes 255 and one of 100 becomes 124.
                color = Math.min(255, ((color >> 16) & 255) + 24) << 16
                        | Math.min(255, ((color >> 8) & 255) + 24) << 8
                        | Math.min(255, (color & 255) + 24);
            }
            // Glowing cords get block light of at least 12 while keeping the sky light, so they
            // stay visible in dark water.
            int cordLight = line.glowing()
                    ? LightTexture.pack(Math.max(12, LightTexture.block(packedLight)), LightTexture.sky(packedLight))
                    : packedLight;
            // No-cull keeps both faces of each flat quad visible from either side.
            VertexConsumer opaque = buffers.getBuffer(RenderType.entityCutoutNoCull(CORD));
            List<Vec3[]> glow = new ArrayList<>();
            // Segment n spans t = n/32 to (n+1)/32, so segment 0 covers 0 to 0.03125 of the line.
            for (int segment = 0; segment < 32; segment++) {
                Vec3 a = line.point(segment / 32D).subtract(origin);
                Vec3 b = line.point((segment + 1) / 32D).subtract(origin);
                Vec3 axis = b.subtract(a).normalize();
                Vec3 normal = axis.cross(new Vec3(0, 1, 0));
                // For a near-vertical axis the cross product with up is almost zero (squared
                // length under 0.001), so the x axis is used instead to get a usable side vector.
                if (normal.lengthSqr() < 1.0E-3) normal = axis.cross(new Vec3(1, 0, 0));
                // Half-width 0.014 makes the cord about 0.028 blocks wide.
                normal = normal.normalize().scale(0.014);
                strip(opaque, pose.last(), a, b, normal, color, cordLight, 255);
                // The second strip is perpendicular to both the axis and the first strip, giving a
                // cross-shaped profile that looks solid from any side.
                strip(opaque, pose.last(), a, b, axis.cross(normal), color, cordLight, 255);
                if (line.glowing()) {
                    // Glow quads are 2.1 times wider and only recorded here, to be drawn after
                    // every opaque segment of this cord.
                    glow.add(new Vec3[] {a, b, normal.scale(2.1)});
                }
            }
            // The glow follows the whole cord: fetching the translucent buffer ends the cord's batch
            for (Vec3[] side : glow) {
                // Alpha 32 at full brightness makes the halo a faint lit sheath around the cord.
                strip(buffers.getBuffer(RenderType.entityTranslucent(CORD)), pose.last(), side[0], side[1],
                        side[2], color, LightTexture.FULL_BRIGHT, 32);
            }
        }
    }

    /**
     * Builds one quad from a to b, offset by plus and minus side, with UVs spanning the whole
     * texture.
     */
    private static void strip(VertexConsumer buffer, PoseStack.Pose pose, Vec3 a, Vec3 b, Vec3 side,
            int color, int light, int alpha) {
        vertex(buffer, pose, a.add(side), 0, 0, color, light, alpha);
        vertex(buffer, pose, b.add(side), 0, 1, color, light, alpha);
        vertex(buffer, pose, b.subtract(side), 1, 1, color, light, alpha);
        vertex(buffer, pose, a.subtract(side), 1, 0, color, light, alpha);
    }

    /**
     * Every vertex gets the same upward normal, so shading does not change with the cord's
     * direction.
     */
    private static void vertex(VertexConsumer buffer, PoseStack.Pose pose, Vec3 position,
            float u, float v, int color, int light, int alpha) {
        buffer.addVertex(pose.pose(), (float) position.x, (float) position.y, (float) position.z)
                .setColor((color >> 16) & 255, (color >> 8) & 255, color & 255, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, 0, 1, 0);
    }
}
