/*
 * Turns one block into quads relative to a light, for use by a shadow map: the quads of its baked
 * model and, when it has a block entity, whatever that renderer draws. Every vertex is shifted so
 * that the light sits at the origin. emit times both stages into the shared debug stats and logs a
 * warning when either one takes at least IlluminationDebug.STAGE_WARN_MS. The boolean result only
 * says whether any quad was added; the geometry itself goes into the caller's FloatBuilder.
 */
package com.lorvivik.deepdiving.client.illumination;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
public final class BlockShadowCaster {
    public static boolean emit(BlockAndTintGetter level, BlockPos pos, BlockState state, Vec3 lightPos, float partialTick, LightShadowMap.FloatBuilder out, LightShadowMap.ShadowDebugStats stats) {
        // Returns false before any model or block entity work when either state check holds.
        if (state.m_60795_() || state.m_247087_()) {
            return false;
        }

        boolean emitted = false;
        // An invisible render shape skips the baked model but still reaches the block entity stage
        // below.
        if (state.m_60799_() != RenderShape.INVISIBLE) {
            long started = IlluminationDebug.now();
            int before = out.size();
            boolean bakedEmitted = emitBakedModel(level, pos, state, lightPos, out, stats);
            double elapsedMs = IlluminationDebug.ms(started);
            stats.bakedCalls++;
            stats.bakedTotalMs += elapsedMs;
            // Quads are counted from how much the builder grew, at 18 floats per quad, so 36 new
            // floats count as 2.
            stats.bakedQuads += Math.max(0, (out.size() - before) / 18);
            emitted |= bakedEmitted;
            if (elapsedMs >= IlluminationDebug.STAGE_WARN_MS) {
                IlluminationDebug.warn("slow baked block {} at {} took {} ms quads={} renderShape={}",
                    state.m_60734_(), pos.m_123344_(), fmt(elapsedMs),
                    Math.max(0, (out.size() - before) / 18), state.m_60799_());
            }
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity != null) {
            stats.blockEntities++;
            long started = IlluminationDebug.now();
            int before = out.size();
            boolean berEmitted = emitBlockEntity(blockEntity, lightPos, partialTick, out, stats);
            double elapsedMs = IlluminationDebug.ms(started);
            stats.blockEntityTotalMs += elapsedMs;
            emitted |= berEmitted;
            if (elapsedMs >= IlluminationDebug.STAGE_WARN_MS) {
                // Vertices are estimated at three floats each, so 54 new floats are logged as 18.
                IlluminationDebug.warn("slow BER {} at {} took {} ms vertices={}",
                    blockEntity.getClass().getName(), pos.m_123344_(), fmt(elapsedMs),
                    Math.max(0, (out.size() - before) / 3));
            }
        }
        return emitted;
    }

    private static boolean emitBakedModel(BlockAndTintGetter level, BlockPos pos, BlockState state, Vec3 lightPos, LightShadowMap.FloatBuilder out, LightShadowMap.ShadowDebugStats stats) {
        Minecraft mc = Minecraft.m_91087_();
        BakedModel model = mc.m_91289_().m_110910_(state);
        if (model == null) {
            return false;
        }

        // Each query gets a new RandomSource from the same position seed, so every list sees the
        // same random state whatever order the queries run in.
        long seed = state.m_60726_(pos);
        boolean emitted = false;
        // The null-direction list is read first, then one list per Direction; the result is true
        // if any list added a quad.
        emitted |= emitQuads(model.m_213637_(state, null, RandomSource.m_216335_(seed)), pos, lightPos, out);
        for (Direction direction : Direction.values()) {
            emitted |= emitQuads(model.m_213637_(state, direction, RandomSource.m_216335_(seed)), pos, lightPos, out);
        }
        return emitted;
    }

    private static boolean emitQuads(List<BakedQuad> quads, BlockPos pos, Vec3 lightPos, LightShadowMap.FloatBuilder out) {
        if (quads == null || quads.isEmpty()) {
            return false;
        }

        boolean emitted = false;
        // This is the block's offset from the light, added to each model-space vertex: a block at
        // 10 64 -3 with the light at 8.5 65 -2 gives 1.5, -1, -1, so a vertex at 0 1 0 lands at
        // 1.5 0 -1.
        double ox = pos.m_123341_() - lightPos.f_82479_;
        double oy = pos.m_123342_() - lightPos.f_82480_;
        double oz = pos.m_123343_() - lightPos.f_82481_;
        for (BakedQuad quad : quads) {
            int[] data = quad.m_111303_();
            // Fewer than 12 ints cannot hold three coordinates for each of four vertices, so such
            // quads are skipped.
            if (data == null || data.length < 12) {
                continue;
            }

            // This is the number of ints per vertex; the first three ints of each vertex are read
            // as float bits for x, y and z.
            int stride = data.length / 4;
            if (stride < 3) {
                continue;
            }

            Vec3[] v = new Vec3[4];
            for (int i = 0; i < 4; i++) {
                int base = i * stride;
                v[i] = new Vec3(
                    Float.intBitsToFloat(data[base]) + ox,
                    Float.intBitsToFloat(data[base + 1]) + oy,
                    Float.intBitsToFloat(data[base + 2]) + oz
                );
            }
            out.quad(v[0], v[1], v[2], v[3]);
            emitted = true;
        }
        return emitted;
    }

    private static boolean emitBlockEntity(BlockEntity blockEntity, Vec3 lightPos, float partialTick, LightShadowMap.FloatBuilder out, LightShadowMap.ShadowDebugStats stats) {
        Minecraft mc = Minecraft.m_91087_();
        BlockEntityRenderDispatcher dispatcher = mc.m_167982_();
        BlockEntityRenderer<BlockEntity> renderer = dispatcher.m_112265_(blockEntity);
        if (renderer == null) {
            return false;
        }

        CaptureConsumer consumer = new CaptureConsumer(out);
        // Each render type the renderer asks for gets the same consumer with its partial count
        // reset, so vertices from two different buffers never join into one quad.
        MultiBufferSource buffers = renderType -> consumer.resetPrimitive();

        PoseStack poseStack = new PoseStack();
        BlockPos pos = blockEntity.m_58899_();
        // Translating the pose stack puts the renderer's output in the same light-relative space
        // as the baked quads.
        poseStack.m_85837_(pos.m_123341_() - lightPos.f_82479_, pos.m_123342_() - lightPos.f_82480_, pos.m_123343_() - lightPos.f_82481_);
        try {
            renderer.m_6922_(blockEntity, partialTick, poseStack, buffers, LightTexture.f_173040_, 0);
        } catch (Throwable error) {
            stats.blockEntityFailures++;
            IlluminationDebug.LOGGER.error("[Illumination] BER capture failed for {} at {}",
                blockEntity.getClass().getName(), blockEntity.m_58899_(), error);
            return false;
        }
        return consumer.emitted;
    }

    /**
     * Keeps only vertex positions and sends each complete group of four on as a quad; every other
     * vertex attribute is ignored.
     */
    private static final class CaptureConsumer implements VertexConsumer {
        private final LightShadowMap.FloatBuilder out;
        private final Vec3[] primitive = new Vec3[4];
        private int count;
        private boolean emitted;

        private CaptureConsumer(LightShadowMap.FloatBuilder out) {
            this.out = out;
        }

        private VertexConsumer resetPrimitive() {
            this.count = 0;
            return this;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            // On every fourth position the quad is sent and count returns to 0; a partial group of
            // one to three positions is dropped when the next buffer resets it.
            primitive[count++] = new Vec3(x, y, z);
            if (count == 4) {
                out.quad(primitive[0], primitive[1], primitive[2], primitive[3]);
                count = 0;
                emitted = true;
            }
            return this;
        }

        @Override public VertexConsumer m_6122_(int red, int green, int blue, int alpha) { return this; }
        @Override public VertexConsumer m_7421_(float u, float v) { return this; }
        @Override public VertexConsumer m_7122_(int u, int v) { return this; }
        @Override public VertexConsumer m_7120_(int u, int v) { return this; }
        @Override public VertexConsumer m_5601_(float x, float y, float z) { return this; }
        @Override public void m_5752_() {}
        @Override public void m_7404_(int red, int green, int blue, int alpha) {}
        @Override public void m_141991_() {}
    }

    /**
     * Locale.ROOT keeps a dot as the decimal sign, and three places are kept, so 12.34567 prints
     * as 12.346.
     */
    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    private BlockShadowCaster() {
    }
}
