/*
 * Captures the meshes of entities near a light beam as shadow-occluder quads. emit queries
 * entities in a box around the segment from the light to the beam end. It then renders each entity
 * through the game's entity renderer into capture consumers, which keep only vertex positions and
 * write each four of them to the shared FloatBuilder as one quad. Counts, failures and the slowest
 * entity go into the ShadowDebugStats passed in, and slow steps are logged through
 * IlluminationDebug.
 */
package com.lorvivik.deepdiving.client.illumination;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class EntityShadowCaster {
    public static void emit(Level level, Vec3 lightPos, Vec3 end, double radius, float partialTick, LightShadowMap.FloatBuilder out, LightShadowMap.ShadowDebugStats stats) {
        // The box spans lightPos to end and grows by radius plus two on every side; with radius 3
        // each face moves out by 5 blocks.
        AABB bounds = new AABB(lightPos, end).m_82400_(radius + 2.0D);
        long started = IlluminationDebug.now();
        // Null excludes no entity; the filter drops candidates for which m_5833_ returns true.
        List<Entity> entities = level.m_6249_((Entity) null, bounds, candidate -> !candidate.m_5833_());
        double queryMs = IlluminationDebug.ms(started);
        stats.entitiesQueried += entities.size();
        if (queryMs >= IlluminationDebug.STAGE_WARN_MS) {
            IlluminationDebug.warn("entity AABB query took {} ms candidates={} bounds={}",
                fmt(queryMs), entities.size(), bounds);
        }
        if (entities.isEmpty()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        EntityRenderDispatcher dispatcher = mc.m_91290_();
        for (Entity entity : entities) {
            // An entity is skipped here only when both checks hold: m_6084_ is false and m_213877_
            // is true.
            if (!entity.m_6084_() && entity.m_213877_()) {
                stats.entitiesSkipped++;
                continue;
            }

            long entityStarted = IlluminationDebug.now();
            int before = out.size();
            boolean rendered = emitEntity(dispatcher, entity, lightPos, partialTick, out, stats);
            double entityMs = IlluminationDebug.ms(entityStarted);
            // The growth of out is divided by three to report vertices, so 36 new entries give 12;
            // the max keeps the figure at zero or above.
            int vertices = Math.max(0, (out.size() - before) / 3);
            if (rendered) {
                stats.entitiesRendered++;
            } else {
                stats.entitiesSkipped++;
            }
            // Tracks the slowest capture across every call that shares this stats object.
            if (entityMs > stats.worstEntityMs) {
                stats.worstEntityMs = entityMs;
                stats.worstEntity = entity.m_6095_() + "#" + entity.m_19879_() + " vertices=" + vertices;
            }
            if (entityMs >= IlluminationDebug.STAGE_WARN_MS) {
                IlluminationDebug.warn("slow entity {} id={} took {} ms vertices={} pos={}",
                    entity.m_6095_(), entity.m_19879_(), fmt(entityMs), vertices, entity.m_20182_());
            }
        }
    }

    /**
     * Renders one entity at its position minus the light position, so captured vertices come out
     * relative to the light. Returns true when rendering completes; any throwable is counted and
     * logged and yields false, and quads written to out before the throw stay there.
     */
    private static boolean emitEntity(EntityRenderDispatcher dispatcher, Entity entity, Vec3 lightPos, float partialTick, LightShadowMap.FloatBuilder out, LightShadowMap.ShadowDebugStats stats) {
        // One capture consumer per render type; a lambda (the Illumination API has a class), so no MultiBufferSource member is named
        Map<RenderType, CaptureConsumer> consumers = new IdentityHashMap<>();
        // Each render type gets its own consumer, so each keeps its own partial quad and vertices
        // from different types are never joined into one quad.
        MultiBufferSource buffers = renderType -> consumers.computeIfAbsent(renderType, ignored -> new CaptureConsumer(out));
        PoseStack poseStack = new PoseStack();
        double x = entity.m_20185_() - lightPos.f_82479_;
        double y = entity.m_20186_() - lightPos.f_82480_;
        double z = entity.m_20189_() - lightPos.f_82481_;
        try {
            dispatcher.m_114384_(entity, x, y, z, entity.m_146908_(), partialTick, poseStack, buffers, LightTexture.f_173040_);
            return true;
        } catch (Throwable error) {
            stats.entityFailures++;
            IlluminationDebug.LOGGER.error("[Illumination] entity capture failed for {} id={} at {}",
                entity.m_6095_(), entity.m_19879_(), entity.m_20182_(), error);
            return false;
        }
    }

    /**
     * Keeps vertex positions only; every other vertex call is ignored and returns this so chained
     * calls still work.
     */
    private static final class CaptureConsumer implements VertexConsumer {
        private final LightShadowMap.FloatBuilder out;
        private final Vec3[] primitive = new Vec3[4];
        private int count;

        private CaptureConsumer(LightShadowMap.FloatBuilder out) {
            this.out = out;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            // Buffers positions until four are held, then emits them as one quad and starts over;
            // fewer than four left at the end are never emitted.
            primitive[count++] = new Vec3(x, y, z);
            if (count == 4) {
                out.quad(primitive[0], primitive[1], primitive[2], primitive[3]);
                count = 0;
            }
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            return this;
        }

        @Override
        public void m_5752_() {
        }

        @Override
        public void m_7404_(int red, int green, int blue, int alpha) {
        }

        @Override
        public void m_141991_() {
        }
    }

    /**
     * Locale.ROOT keeps the decimal point a dot, so 2.5 prints as 2.500.
     */
    private static String fmt(double value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    private EntityShadowCaster() {
    }
}
