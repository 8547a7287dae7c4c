/*
 * Bundles what the illumination code needs about one light for a frame: placement points, a
 * forward/right/up frame, beam shape, colour, intensities and shadow flags, plus a hook for extra
 * occluder geometry, which the lamp code leaves null.
 */
package com.lorvivik.deepdiving.client.illumination;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public record ClientLightSource(
        Object cacheKey,
        Level level,
        BlockPos excludedBlockPos,
        Vec3 lightPos,
        Vec3 emitterPos,
        Vec3 aperturePos,
        Vector3f forward,
        Vector3f right,
        Vector3f up,
        float range,
        float beamStart,
        float apertureRadius,
        float outerAngle,
        float innerAngle,
        int color,
        float surfaceIntensity,
        float volumeIntensity,
        boolean enabled,
        boolean castsShadows,
        String debugName,
        ShadowGeometryContributor shadowGeometryContributor
) {
    @FunctionalInterface
    public interface ShadowGeometryContributor {
        /**
         * Writes extra shadow-casting geometry into the given builder.
         */
        void emit(LightShadowMap.FloatBuilder out);
    }
}
