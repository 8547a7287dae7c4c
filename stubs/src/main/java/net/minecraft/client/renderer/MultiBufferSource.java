// Stand-in for Minecraft's MultiBufferSource: a vertex consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** The buffers a frame draws into; with no GL context their vertices are discarded. */
    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer DISCARD = new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer setUv1(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer setUv2(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                return this;
            }
        };

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return DISCARD;
        }

        /**
         * Minecraft's endBatch draws each buffered batch; here nothing is buffered, so it does
         * nothing.
         */
        public void endBatch() {
        }
    }

    public default VertexConsumer m_6299_(RenderType a0) {
        return getBuffer(a0);
    }
}
