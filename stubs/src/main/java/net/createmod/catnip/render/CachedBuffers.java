// Stand-in for Catnip's CachedBuffers: the model buffers for block states and partial models; with no GPU and no baked models they hold no vertices.
package net.createmod.catnip.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class CachedBuffers {
    public static SuperByteBuffer block(BlockState toRender) {
        return new EmptyBuffer();
    }

    public static SuperByteBuffer partialFacing(PartialModel partial, BlockState referenceState, Direction facing) {
        return new EmptyBuffer();
    }

    private static final class EmptyBuffer implements SuperByteBuffer {
        @Override
        public SuperByteBuffer light(int packedLight) {
            return this;
        }

        @Override
        public void renderInto(PoseStack poseStack, VertexConsumer consumer) {
        }
    }
}
