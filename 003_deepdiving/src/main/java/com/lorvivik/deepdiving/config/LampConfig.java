/*
 * Registers the lamp settings under a "lamp" section of a Forge config builder and keeps each
 * resulting value handle in a static field, which other code reads with get(). define must run
 * before any field is read, since every handle stays null until then. color() turns the chosen
 * preset, or the custom value, into a packed RGB integer.
 */
package com.lorvivik.deepdiving.config;

import net.minecraftforge.common.ForgeConfigSpec.BooleanValue;
import net.minecraftforge.common.ForgeConfigSpec.Builder;
import net.minecraftforge.common.ForgeConfigSpec.DoubleValue;
import net.minecraftforge.common.ForgeConfigSpec.EnumValue;
import net.minecraftforge.common.ForgeConfigSpec.IntValue;

public final class LampConfig {
    /**
     * Tint presets for the lamp; only CUSTOM reads its value from CUSTOM_COLOR.
     */
    public enum Color { WARM, COOL, CUSTOM }

    /**
     * These handles are null until define has been called on a builder.
     */
    public static BooleanValue ENABLED, NEARBY, REDUCED, SHADERS, ENTITY_SHADOWS;
    public static DoubleValue BRIGHTNESS, RANGE, WIDTH, VOLUME, TRANSITION, SHADOW_SOFTNESS;
    public static IntValue NEARBY_LIMIT, SHADOW_LIMIT, SHADOW_UPDATES, SHADOW_RATE;
    public static EnumValue<Color> COLOR;
    public static IntValue CUSTOM_COLOR;

    /**
     * push and pop bracket every entry, so each key lands inside the lamp section. By the Forge
     * spec, each defineInRange refuses stored values outside its bounds and falls back to the
     * default.
     */
    public static void define(Builder b) {
        b.push("lamp");
        ENABLED = b.define("enabled", true);
        BRIGHTNESS = b.defineInRange("brightness", 1.0D, 0D, 3D);
        RANGE = b.defineInRange("range", 16D, 3D, 24D);
        WIDTH = b.comment("Full spotlight angle in degrees.").defineInRange("beamWidth", 44D, 12D, 100D);
        COLOR = b.defineEnum("color", Color.WARM);
        // The default equals the WARM preset. Switching color to CUSTOM without editing this value
        // keeps the warm tint.
        CUSTOM_COLOR = b.comment("RGB as a decimal integer; used when color is CUSTOM.").defineInRange("customColor", 0xFFF0D5, 0, 0xFFFFFF);
        VOLUME = b.defineInRange("volumetricIntensity", 0.7D, 0D, 2D);
        TRANSITION = b.defineInRange("transitionSeconds", 0.25D, 0.05D, 2D);
        SHADOW_SOFTNESS = b.comment("Lamp shadow edge softness. Zero keeps crisp shadows; one is a small diffuse edge.")
                .defineInRange("shadowSoftness", 1.0D, 0D, 3D);
        NEARBY = b.define("nearbyDivers", true);
        NEARBY_LIMIT = b.defineInRange("nearbyLightLimit", 2, 0, 7);
        REDUCED = b.comment("One shadowed lamp, shorter range and no volumetric ray marching.").define("reducedEffects", false);
        SHADERS = b.comment("Use the Iris material-lighting and depth-buffer bridges with shader packs.",
                "Complementary/Euphoria are integration targets; in-game compatibility is not yet certified.").define("shaderLighting", true);
        ENTITY_SHADOWS = b.define("entityShadows", true);
        // The range is 1 to 8, so at least one shadowed lamp is always allowed.
        SHADOW_LIMIT = b.comment("Hard lamp/shadow-map cap. Excess distant lamps are omitted rather than leaking through walls.")
                .defineInRange("maximumShadowedLights", 3, 1, 8);
        SHADOW_UPDATES = b.defineInRange("shadowUpdatesPerFrame", 2, 1, 8);
        SHADOW_RATE = b.defineInRange("shadowUpdatesPerSecond", 20, 2, 30);
        b.pop();
    }

    /**
     * Returns 0xRRGGBB with no alpha. For example, COOL gives 0xC8E9FF, which is red 200, green
     * 233 and blue 255.
     */
    public static int color() {
        return switch (COLOR.get()) {
            case WARM -> 0xFFF0D5;
            case COOL -> 0xC8E9FF;
            case CUSTOM -> CUSTOM_COLOR.get();
        };
    }

    private LampConfig() {}
}
