/*
 * Collects shadow geometry from entities near a light: an axis-aligned box around the light-to-end
 * segment selects candidates, and each one is rendered through the entity render dispatcher into
 * capture consumers that keep only vertex positions. Positions are offset by the light position so
 * quads land light-relative in the shared float builder. Query time, per-entity time, counts,
 * failures and the slowest entity go into the shared stats object, with warnings past the stage
 * threshold.
 */
package com.FenraNo.illuminationapi.client;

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
    public static void emit(Level level, Vec3 lightPos, Vec3 end, double radius, float partialTick,
                            LightShadowMap.FloatBuilder out, LightShadowMap.ShadowDebugStats stats) {
        // The box spans lightPos and end and grows by radius plus 2 on every side; radius 6
        // reaches 8 blocks beyond each corner.
        AABB bounds = new AABB(lightPos, end).inflate(radius + 2.0D);
        long started = IlluminationDebug.now();
        // A null excluded entity leaves nobody out by identity; only spectators are filtered.
        List<Entity> entities = level.getEntities((Entity) null, bounds, candidate -> !candidate.isSpectator());
        double queryMs = IlluminationDebug.ms(started);
        stats.entitiesQueried += entities.size();
        if (queryMs >= IlluminationDebug.STAGE_WARN_MS) {
            IlluminationDebug.warn("entity AABB query took {} ms candidates={} bounds={}",
                    fmt(queryMs), entities.size(), bounds);
        }
        if (entities.isEmpty()) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        for (Entity entity : entities) {
            // Only entities that are both not alive and removed are skipped here; anything else
            // goes to the dispatcher.
            if (!entity.isAlive() && entity.isRemoved()) {
                stats.entitiesSkipped++;
                continue;
            }

            long entityStarted = IlluminationDebug.now();
            int before = out.size();
            boolean rendered = emitEntity(dispatcher, entity, lightPos, partialTick, out, stats);
            double entityMs = IlluminationDebug.ms(entityStarted);
            // Builder growth divided by 3 floats per vertex, e.g. 90 new floats report 30
            // vertices.
            int vertices = Math.max(0, (out.size() - before) / 3);
            if (rendered) {
                stats.entitiesRendered++;
            } else {
                stats.entitiesSkipped++;
            }
            // The maximum lives in the stats object, so it spans all emit calls that receive the
            // same stats.
            if (entityMs > stats.worstEntityMs) {
                stats.worstEntityMs = entityMs;
                stats.worstEntity = entity.getType() + "#" + entity.getId() + " vertices=" + vertices;
            }
            if (entityMs >= IlluminationDebug.STAGE_WARN_MS) {
                IlluminationDebug.warn("slow entity {} id={} took {} ms vertices={} pos={}",
                        entity.getType(), entity.getId(), fmt(entityMs), vertices, entity.position());
            }
        }
    }

    private static boolean emitEntity(EntityRenderDispatcher dispatcher, Entity entity, Vec3 lightPos, float partialTick,
                                      LightShadowMap.FloatBuilder out, LightShadowMap.ShadowDebugStats stats) {
        CaptureBufferSource buffers = new CaptureBufferSource(out);
        PoseStack poseStack = new PoseStack();
        double x = entity.getX() - lightPos.x;
        double y = entity.getY() - lightPos.y;
        double z = entity.getZ() - lightPos.z;
        try {
            // The offset replaces the entity's world position, so the render lands relative to the
            // light; success means no exception, even if nothing was captured.
            dispatcher.render(entity, x, y, z, entity.getYRot(), partialTick, poseStack, buffers, LightTexture.FULL_BRIGHT);
            return true;
        } catch (Throwable error) {
            stats.entityFailures++;
            IlluminationDebug.LOGGER.error("[Illumination] entity capture failed for {} id={} at {}",
                    entity.getType(), entity.getId(), entity.position(), error);
            return false;
        }
    }

    /**
     * Gives each render type its own consumer, keyed by identity, so partial vertex groups from
     * different layers are never mixed; all consumers write to the same builder.
     */
    private static final class CaptureBufferSource implements MultiBufferSource {
        private final LightShadowMap.FloatBuilder out;
        private final Map<RenderType, CaptureConsumer> consumers = new IdentityHashMap<>();

        private CaptureBufferSource(LightShadowMap.FloatBuilder out) {
            this.out = out;
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return consumers.computeIfAbsent(renderType, ignored -> new CaptureConsumer(out));
        }
    }

    private static final class CaptureConsumer implements VertexConsumer {
        private final LightShadowMap.FloatBuilder out;
        private final Vec3[] primitive = new Vec3[4];
        private int count;

        private CaptureConsumer(LightShadowMap.FloatBuilder out) {
            this.out = out;
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            // Every fourth vertex completes a quad, which is written at once and the slot counter
            // restarts; the attribute setters below are ignored.
            primitive[count++] = new Vec3(x, y, z);
            if (count == 4) {
                out.quad(primitive[0], primitive[1], primitive[2], primitive[3]);
                count = 0;
            }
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
    }

    private static String fmt(double value) {
        // Three decimals in Locale.ROOT so logs use a dot separator.
        return String.format(Locale.ROOT, "%.3f", value);
    }

    private EntityShadowCaster() {
    }
}
