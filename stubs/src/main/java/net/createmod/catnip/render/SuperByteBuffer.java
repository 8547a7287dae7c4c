// Stand-in for Catnip's SuperByteBuffer: a cached, transformable model buffer drawn into a vertex consumer.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface SuperByteBuffer {
    SuperByteBuffer light(int packedLight);

    void renderInto(PoseStack poseStack, VertexConsumer consumer);
}
