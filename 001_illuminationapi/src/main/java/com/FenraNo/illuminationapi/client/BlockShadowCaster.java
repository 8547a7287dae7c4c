/*
 * Turns one block position into shadow-caster quads relative to a light, reading the block's baked
 * model and, when a block entity exists, capturing what its renderer draws. Both paths subtract
 * the light position from world coordinates before writing to the float builder, and both add
 * timings and counts to the shared debug stats, warning when a path reaches the stage threshold.
 * emit returns whether either path wrote at least one quad.
 */
package com.FenraNo.illuminationapi.client;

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

public final class BlockShadowCaster {
    public static boolean emit(BlockAndTintGetter level, BlockPos pos, BlockState state, Vec3 lightPos, float partialTick,
                               LightShadowMap.FloatBuilder out, LightShadowMap.ShadowDebugStats stats) {
        // Air and replaceable blocks cast nothing and return before any stats are touched.
        if (state.isAir() || state.canBeReplaced()) {
            return false;
        }

        boolean emitted = false;
        // Only the baked path depends on the render shape; the block entity check below runs even
        // for invisible shapes.
        if (state.getRenderShape() != RenderShape.INVISIBLE) {
            long started = IlluminationDebug.now();
            int before = out.size();
            boolean bakedEmitted = emitBakedModel(level, pos, state, lightPos, out, stats);
            double elapsedMs = IlluminationDebug.ms(started);
            stats.bakedCalls++;
            stats.bakedTotalMs += elapsedMs;
            // Builder growth divided by 18 floats per quad, so 36 new floats count as 2 quads.
            stats.bakedQuads += Math.max(0, (out.size() - before) / 18);
            emitted |= bakedEmitted;
            if (elapsedMs >= IlluminationDebug.STAGE_WARN_MS) {
                IlluminationDebug.warn("slow baked block {} at {} took {} ms quads={} renderShape={}",
                        state.getBlock(), pos.toShortString(), fmt(elapsedMs),
                        Math.max(0, (out.size() - before) / 18), state.getRenderShape());
            }
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity != null) {
            stats.blockEntities++;
            long started = IlluminationDebug.now();
            int before = out.size();
            boolean berEmitted = emitBlockEntity(blockEntity, lightPos, partialTick, out, stats);
            double elapsedMs = IlluminationDebug.ms(started);
            stats.blockEntityTotalMs += elapsedMs;
            emitted |= berEmitted;
            // This warning reports vertices instead, dividing growth by 3, so 54 floats show as
            // 18.
            if (elapsedMs >= IlluminationDebug.STAGE_WARN_MS) {
                IlluminationDebug.warn("slow BER {} at {} took {} ms vertices={}",
                        blockEntity.getClass().getName(), pos.toShortString(), fmt(elapsedMs),
                        Math.max(0, (out.size() - before) / 3));
            }
        }
        return emitted;
    }

    private static boolean emitBakedModel(BlockAndTintGetter level, BlockPos pos, BlockState state, Vec3 lightPos,
                                          LightShadowMap.FloatBuilder out, LightShadowMap.ShadowDebugStats stats) {
        Minecraft mc = Minecraft.getInstance();
        BakedModel model = mc.getBlockRenderer().getBlockModel(state);
        if (model == null) {
            return false;
        }

        // Each getQuads call gets a fresh RandomSource from the same position seed, so every list
        // starts from the same random state.
        long seed = state.getSeed(pos);
        boolean emitted = false;
        // The null direction gives the quads not bound to a face; all six face lists follow, with
        // no neighbour culling.
        emitted |= emitQuads(model.getQuads(state, null, RandomSource.create(seed)), pos, lightPos, out);
        for (Direction direction : Direction.values()) {
            emitted |= emitQuads(model.getQuads(state, direction, RandomSource.create(seed)), pos, lightPos, out);
        }
        return emitted;
    }

    private static boolean emitQuads(List<BakedQuad> quads, BlockPos pos, Vec3 lightPos, LightShadowMap.FloatBuilder out) {
        if (quads == null || quads.isEmpty()) {
            return false;
        }

        boolean emitted = false;
        // Quad positions are block-local, so adding block origin minus light position makes them
        // light-relative: block (10,64,5) and light (8.5,66,5) give offset (1.5,-2,0).
        double ox = pos.getX() - lightPos.x;
        double oy = pos.getY() - lightPos.y;
        double oz = pos.getZ() - lightPos.z;
        for (BakedQuad quad : quads) {
            int[] data = quad.getVertices();
            // Fewer than 12 ints cannot hold four vertices of three position floats.
            if (data == null || data.length < 12) {
                continue;
            }

            // Each vertex is a quarter of the array starting with its x, y, z float bits; 32 ints
            // give stride 8, so positions are read at 0, 8, 16 and 24.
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

    private static boolean emitBlockEntity(BlockEntity blockEntity, Vec3 lightPos, float partialTick,
                                           LightShadowMap.FloatBuilder out, LightShadowMap.ShadowDebugStats stats) {
        Minecraft mc = Minecraft.getInstance();
        BlockEntityRenderDispatcher dispatcher = mc.getBlockEntityRenderDispatcher();
        BlockEntityRenderer<BlockEntity> renderer = dispatcher.getRenderer(blockEntity);
        // No renderer means no geometry, and it is not counted as a failure.
        if (renderer == null) {
            return false;
        }

        CaptureConsumer consumer = new CaptureConsumer(out);
        // Every render type maps to one shared consumer and clears its unfinished vertex group, so
        // all layers merge into one quad stream.
        MultiBufferSource buffers = renderType -> consumer.resetPrimitive();

        PoseStack poseStack = new PoseStack();
        BlockPos pos = blockEntity.getBlockPos();
        // This translation is what places the renderer's output relative to the light, like the
        // offset in the baked path.
        poseStack.translate(pos.getX() - lightPos.x, pos.getY() - lightPos.y, pos.getZ() - lightPos.z);
        try {
            renderer.render(blockEntity, partialTick, poseStack, buffers, LightTexture.FULL_BRIGHT, 0);
        } catch (Throwable error) {
            // Any throwable is counted and logged instead of propagating; quads captured before it
            // stay in the builder.
            stats.blockEntityFailures++;
            IlluminationDebug.LOGGER.error("[Illumination] BER capture failed for {} at {}",
                    blockEntity.getClass().getName(), blockEntity.getBlockPos(), error);
            return false;
        }
        return consumer.emitted;
    }

    /**
     * Position-only sink: vertices are grouped in fours and each full group is written as a quad,
     * with emitted recording that at least one was.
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
        public VertexConsumer addVertex(float x, float y, float z) {
            primitive[count++] = new Vec3(x, y, z);
            if (count == 4) {
                out.quad(primitive[0], primitive[1], primitive[2], primitive[3]);
                count = 0;
                emitted = true;
            }
            return this;
        }

        /**
         * Colour, texture, light and normal data do not affect shadow geometry and are dropped.
         */
        @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) { return this; }
        @Override public VertexConsumer setUv(float u, float v) { return this; }
        @Override public VertexConsumer setUv1(int u, int v) { return this; }
        @Override public VertexConsumer setUv2(int u, int v) { return this; }
        @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
    }

    private static String fmt(double value) {
        // Locale.ROOT keeps a dot decimal separator, e.g. 2.5 prints as 2.500.
        return String.format(Locale.ROOT, "%.3f", value);
    }

    private BlockShadowCaster() {
    }
}
