/*
 * Renders the cords stored in a guide node as textured ribbons. The overridden m_6922_ samples 32
 * segments of each GuideLine through line.point. For every segment, strip builds two quads and
 * vertex writes each quad's corners. A glowing line gets a brighter colour, a light value with a
 * floor of 12, and a wider faint translucent pass after its cord. When both ends of a line are
 * loaded guide nodes, only one of them draws it.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.guideline.GuideLine;
import com.lorvivik.deepdiving.guideline.GuideNodeBlockEntity;
import com.lorvivik.deepdiving.util.DyeColors;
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
import net.minecraft.world.phys.Vec3;

public final class GuideNodeRenderer implements BlockEntityRenderer<GuideNodeBlockEntity> {
    /**
     * One texture serves both the opaque cord and the translucent glow; the visible colour comes
     * from the per-vertex colour set in vertex.
     */
    private static final ResourceLocation CORD = new ResourceLocation("textures/block/white_wool.png");

    public GuideNodeRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public boolean m_5932_(GuideNodeBlockEntity node) {
        return true;
    }

    @Override
    public int m_142163_() {
        return 128;
    }

    @Override
    public void m_6922_(GuideNodeBlockEntity node, float partial, PoseStack pose,
                        MultiBufferSource buffers, int light, int overlay) {
        Vec3 origin = Vec3.m_82528_(node.m_58899_());
        for (GuideLine line : node.lines()) {
            BlockPos other = line.other(node.m_58899_());
            // A line between two loaded nodes is drawn only once, by the node with the lower packed position
            if (node.m_58904_().m_46805_(other)
                    && node.m_58904_().m_7702_(other) instanceof GuideNodeBlockEntity
                    && node.m_58899_().m_121878_() > other.m_121878_()) {
                continue;
            }
            // DyeColors.texture yields a packed 0xRRGGBB int, which the shifts here and in vertex
            // split into channels.
            int color = DyeColors.texture(line.color());
            // Each channel is raised by 24 and clamped at 255 separately, so a full channel never
            // carries into its neighbour: 0xF0A010 becomes 0xFFB828.
            if (line.glowing()) {
                color = (Math.min(255, ((color >> 16) & 255) + 24) << 16)
                        | (Math.min(255, ((color >> 8) & 255) + 24) << 8)
                        | Math.min(255, (color & 255) + 24);
            }
            // For glowing cords, the packed light is split with the two LightTexture getters, the
            // first part is lifted to at least 12 and the pair repacked; a 3 becomes 12 while 15
            // stays 15.
            int brightness = line.glowing()
                    ? LightTexture.m_109885_(Math.max(12, LightTexture.m_109883_(light)),
                                              LightTexture.m_109894_(light))
                    : light;
            VertexConsumer consumer = buffers.m_6299_(RenderType.m_110458_(CORD));
            List<Vec3[]> glow = new ArrayList<>();
            // Segment i spans i/32 to (i+1)/32, so the first and last segments start and end
            // exactly at line.point(0) and line.point(1).
            for (int i = 0; i < 32; i++) {
                Vec3 a = line.point(i / (double) 32).m_82546_(origin);
                Vec3 b = line.point((i + 1) / (double) 32).m_82546_(origin);
                Vec3 direction = b.m_82546_(a).m_82541_();
                Vec3 normal = direction.m_82537_(new Vec3(0, 1, 0));
                // If the m_82537_ result with the vertical axis is almost zero (m_82556_ under
                // 0.001), the x axis is used instead, so the ribbon never shrinks to a line.
                if (normal.m_82556_() < 0.001) normal = direction.m_82537_(new Vec3(1, 0, 0));
                // Scaled to 0.014 per side, so each strip is 0.028 wide.
                normal = normal.m_82541_().m_82490_(0.014);
                strip(consumer, pose.m_85850_(), a, b, normal, color, brightness, 255);
                // A second strip, built from direction and normal, gives the cord a second face.
                strip(consumer, pose.m_85850_(), a, b, direction.m_82537_(normal), color,
                      brightness, 255);
                if (line.glowing()) {
                    // The glow side is 2.1 times the cord's side vector, so the halo is wider than
                    // the strips inside it.
                    glow.add(new Vec3[] {a, b, normal.m_82490_(2.1)});
                }
            }
            // The glow follows the whole cord: fetching the translucent buffer ends the cord's batch
            for (Vec3[] side : glow) {
                // The glow is drawn at alpha 32 of 255 and lit with LightTexture.f_173040_ rather
                // than brightness.
                strip(buffers.m_6299_(RenderType.m_110473_(CORD)), pose.m_85850_(),
                      side[0], side[1], side[2], color, LightTexture.f_173040_, 32);
            }
        }
    }

    /**
     * Emits one quad with corners a+side, b+side, b-side and a-side in that order; u picks the
     * side and v picks the end, so the texture runs along the segment.
     */
    private static void strip(VertexConsumer consumer, PoseStack.Pose pose, Vec3 a, Vec3 b,
                              Vec3 side, int color, int light, int alpha) {
        vertex(consumer, pose, a.m_82549_(side), 0, 0, color, light, alpha);
        vertex(consumer, pose, b.m_82549_(side), 0, 1, color, light, alpha);
        vertex(consumer, pose, b.m_82546_(side), 1, 1, color, light, alpha);
        vertex(consumer, pose, a.m_82546_(side), 1, 0, color, light, alpha);
    }

    /**
     * Applies both pose matrices, splits the packed colour into channels, and passes the fixed
     * vector (0, 1, 0) to m_252939_ for every vertex whatever the quad's orientation.
     */
    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 point,
                               float u, float v, int color, int light, int alpha) {
        consumer.m_252986_(pose.m_252922_(), (float) point.f_82479_, (float) point.f_82480_,
                      (float) point.f_82481_)
                .m_6122_((color >> 16) & 255, (color >> 8) & 255, color & 255, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(pose.m_252943_(), 0, 1, 0)
                .m_5752_();
    }
}
