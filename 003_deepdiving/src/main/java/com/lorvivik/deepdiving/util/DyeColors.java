package com.lorvivik.deepdiving.util;

import net.minecraft.world.item.DyeColor;

/** A dye's texture colour as 0xRRGGBB; 1.20.1 DyeColor gives it only as red, green and blue floats. */
public final class DyeColors {
    /**
     * Example: red 1.0, green 0.5, blue 0.0 gives 255, 128, 0, which is 0xFF8000.
     */
    public static int texture(DyeColor color) {
        float[] rgb = color.m_41068_();
        return channel(rgb[0]) << 16 | channel(rgb[1]) << 8 | channel(rgb[2]);
    }

    private static int channel(float value) {
        // The clamp keeps a float just outside 0..1 from spilling into the neighbouring channel's
        // bits.
        return Math.max(0, Math.min(255, Math.round(value * 255.0F)));
    }

    private DyeColors() {
    }
}
