/*
 * Immutable description of one light whose compact constructor normalises every input. This means
 * spot, rectArea and direct callers all end up with values inside the ranges below.
 */
package com.FenraNo.illuminationapi;

import net.minecraft.world.phys.Vec3;

public record LightSpec(
        LightType type,
        Vec3 position,
        Vec3 direction,
        float range,
        float outerAngle,
        float innerAngle,
        float apertureRadius,
        float width,
        float height,
        int color,
        float surfaceIntensity,
        float volumeIntensity,
        boolean enabled,
        boolean castsShadows
) {
    public LightSpec {
        type = type == null ? LightType.SPOT : type;
        // A direction shorter than 1e-4 falls back to straight down; anything else becomes a unit
        // vector, so (0, 0, 5) becomes (0, 0, 1).
        direction = direction.lengthSqr() < 1.0E-8 ? new Vec3(0.0, -1.0, 0.0) : direction.normalize();
        range = Math.max(0.25F, range);
        outerAngle = Math.max(1.0F, Math.min(85.0F, outerAngle));
        // This runs after outerAngle is clamped, so the inner angle never exceeds the clamped
        // outer one: outer 90 and inner 88 become 85 and 85.
        innerAngle = Math.max(0.0F, Math.min(outerAngle, innerAngle));
        apertureRadius = Math.max(0.001F, apertureRadius);
        width = Math.max(0.02F, width);
        height = Math.max(0.02F, height);
        // Drops the top byte, so 0x80FF0000 is stored as 0xFF0000; color holds only RGB.
        color = color & 0x00FFFFFF;
        surfaceIntensity = Math.max(0.0F, surfaceIntensity);
        volumeIntensity = Math.max(0.0F, volumeIntensity);
    }

    /**
     * Preset spot light with a range of 24, an outer cone of 18° and an inner cone of 8°, warm
     * white, with shadows on.
     */
    public static LightSpec spot(Vec3 position, Vec3 direction) {
        return new LightSpec(
                LightType.SPOT,
                position,
                direction,
                24.0F,
                18.0F,
                8.0F,
                0.18F,
                0.36F,
                0.36F,
                0xFFF2D0,
                2.0F,
                0.16F,
                true,
                true
        );
    }

    /**
     * Preset rectangle of 1.25 by 0.32 with a range of 10; the angle values it passes are clamped
     * as above.
     */
    public static LightSpec rectArea(Vec3 position, Vec3 direction) {
        return new LightSpec(
                LightType.RECT_AREA,
                position,
                direction,
                10.0F,
                1.0F,
                0.0F,
                0.02F,
                1.25F,
                0.32F,
                0xFFF3CC,
                0.72F,
                0.42F,
                true,
                true
        );
    }
}
