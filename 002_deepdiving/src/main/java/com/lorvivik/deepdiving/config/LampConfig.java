/*
 * Declares the lamp section of a NeoForge config spec and keeps the resulting value handles in
 * static fields. These fields stay null until define has run on a builder, so they must not be
 * read before registration. color resolves the colour setting to a packed 0xRRGGBB integer and
 * reads the custom value only for CUSTOM.
 */
package com.lorvivik.deepdiving.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class LampConfig {
    /**
     * WARM and COOL map to fixed RGB values in color(); CUSTOM defers to CUSTOM_COLOR.
     */
    public enum Color { WARM, COOL, CUSTOM }

    public static ModConfigSpec.BooleanValue ENABLED, NEARBY, REDUCED, SHADERS, ENTITY_SHADOWS;
    public static ModConfigSpec.DoubleValue BRIGHTNESS, RANGE, WIDTH, VOLUME, TRANSITION, SHADOW_SOFTNESS;
    public static ModConfigSpec.IntValue NEARBY_LIMIT, SHADOW_LIMIT, SHADOW_UPDATES, SHADOW_RATE;
    public static ModConfigSpec.EnumValue<Color> COLOR;
    public static ModConfigSpec.IntValue CUSTOM_COLOR;

    /**
     * push and pop must pair so that later definitions land outside the lamp section. The min and
     * max given to defineInRange bound the values the spec accepts for each handle.
     */
    public static void define(ModConfigSpec.Builder b) { b.push("lamp");
        ENABLED = b.define("enabled", true);
        BRIGHTNESS = b.defineInRange("brightness", 1.0, 0.0, 3.0);
        RANGE = b.defineInRange("range", 16.0, 3.0, 24.0);
        WIDTH = b.comment("Full spotlight angle in degrees.").defineInRange("beamWidth", 44.0, 12.0, 100.0);
        COLOR = b.defineEnum("color", Color.WARM);
        // The default equals the WARM preset, so switching only the color setting to CUSTOM keeps
        // the same tint until this value is edited.
        CUSTOM_COLOR = b.comment("RGB as a decimal integer; used when color is CUSTOM.")
                .defineInRange("customColor", 0xFFF0D5, 0, 0xFFFFFF);
        VOLUME = b.defineInRange("volumetricIntensity", 0.7, 0.0, 2.0);
        TRANSITION = b.defineInRange("transitionSeconds", 0.25, 0.05, 2.0);
        SHADOW_SOFTNESS = b.comment("Lamp shadow edge softness. Zero keeps crisp shadows; one is a small diffuse edge.")
                .defineInRange("shadowSoftness", 1.0, 0.0, 3.0);
        NEARBY = b.define("nearbyDivers", true);
        NEARBY_LIMIT = b.defineInRange("nearbyLightLimit", 2, 0, 7);
        REDUCED = b.comment("One shadowed lamp, shorter range and no volumetric ray marching.")
                .define("reducedEffects", false);
        SHADERS = b.comment("Use the Iris material-lighting and depth-buffer bridges with shader packs.",
                "Complementary/Euphoria are integration targets; in-game compatibility is not yet certified.")
                .define("shaderLighting", true);
        ENTITY_SHADOWS = b.define("entityShadows", true);
        SHADOW_LIMIT = b.comment("Hard lamp/shadow-map cap. Excess distant lamps are omitted rather than leaking through walls.")
                .defineInRange("maximumShadowedLights", 3, 1, 8);
        SHADOW_UPDATES = b.defineInRange("shadowUpdatesPerFrame", 2, 1, 8);
        SHADOW_RATE = b.defineInRange("shadowUpdatesPerSecond", 20, 2, 30);
        b.pop();
    }

    /**
     * Example: COOL yields 0xC8E9FF, which is red 200, green 233, blue 255.
     */
    public static int color() {
        return switch (COLOR.get()) {
            case WARM -> 0xFFF0D5;
            case COOL -> 0xC8E9FF;
            // The custom value is already limited to 0..0xFFFFFF by its range, so no bits above
            // the 24 colour bits appear.
            case CUSTOM -> CUSTOM_COLOR.get();
        };
    }

    private LampConfig() {}
}
