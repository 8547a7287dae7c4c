/*
 * Declares two NeoForge config specs: a server spec for the diving simulation, pressure, equipment
 * ratings and sediment disturbance, and a client spec for the HUD, effects, shaders, dive computer
 * alarms, acoustics, ambience and particle caps. A single static initializer fills both through
 * one Builder variable. It builds SERVER first, then swaps in a fresh builder, so every later
 * entry (including those LampConfig adds) lands only in CLIENT. Other code reads the public value
 * handles through get(). The helper methods combine several values: a difficulty multiplier, a
 * per-dimension pressure profile with overrides applied, and a Create helmet vision gate.
 */
package com.lorvivik.deepdiving.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds only static members, and the private constructor prevents instances. Reading any handle
 * through get() depends on the matching spec having been registered and loaded by NeoForge.
 */
public final class DivingConfig {
    /**
     * Stored as the server "difficulty" entry. severity() turns each constant into a numeric
     * multiplier.
     */
    public enum Difficulty { ARCADE, STANDARD, HARDCORE }
    /**
     * Chosen by the server "surfaceMode" entry. With FIXED, pressureProfile passes FIXED_SURFACE_Y
     * as the surface height; with LOCAL_WATER it passes null instead.
     */
    public enum SurfaceMode { LOCAL_WATER, FIXED }
    /**
     * Client-only setting read from the "shaders" section.
     */
    public enum ShaderQuality { LOW, HIGH }
    /**
     * Built from the first builder, so it holds every entry defined before the builder is
     * replaced, including the top-level "sediment" section.
     */
    public static final ModConfigSpec SERVER;
    /**
     * Built from the second builder, including whatever LampConfig.define adds to it.
     */
    public static final ModConfigSpec CLIENT;

    /**
     * Field order does not show which spec a value belongs to. For example, BREATHING_BUBBLES is a
     * server entry while EXHAUST_BUBBLES is a client entry, so check the static block before
     * reading a value on one side only.
     */
    public static final ModConfigSpec.BooleanValue ENABLED;
    public static final ModConfigSpec.BooleanValue PHYSIOLOGY;
    public static final ModConfigSpec.BooleanValue PRESSURE_DAMAGE;
    public static final ModConfigSpec.BooleanValue CREATE_AIR;
    public static final ModConfigSpec.BooleanValue CREATE_HELMET_NIGHT_VISION;
    public static final ModConfigSpec.BooleanValue BREATHING_BUBBLES;
    public static final ModConfigSpec.BooleanValue EQUIPMENT_BREATHING;
    public static final ModConfigSpec.BooleanValue EXHAUST_BUBBLES;
    public static final ModConfigSpec.BooleanValue NEARBY_DIVERS;
    public static final ModConfigSpec.BooleanValue SOUND_FILTERING;
    public static final ModConfigSpec.DoubleValue BREATHING_VOLUME;
    public static final ModConfigSpec.DoubleValue NEARBY_BREATHING_VOLUME;
    public static final ModConfigSpec.DoubleValue FILTERING_STRENGTH;
    public static final ModConfigSpec.DoubleValue ACOUSTIC_TRANSITION;
    public static final ModConfigSpec.BooleanValue DEEP_WATER_AMBIENCE;
    public static final ModConfigSpec.BooleanValue MARINE_SNOW;
    public static final ModConfigSpec.BooleanValue BIOLUMINESCENCE;
    public static final ModConfigSpec.DoubleValue AMBIENT_VOLUME;
    public static final ModConfigSpec.DoubleValue AMBIENT_FREQUENCY;
    public static final ModConfigSpec.DoubleValue SHALLOW_AMBIENT_DEPTH;
    public static final ModConfigSpec.DoubleValue DEEP_AMBIENT_DEPTH;
    public static final ModConfigSpec.DoubleValue MARINE_SNOW_DEPTH;
    public static final ModConfigSpec.DoubleValue MARINE_SNOW_DENSITY;
    public static final ModConfigSpec.DoubleValue AMBIENCE_TRANSITION;
    public static final ModConfigSpec.IntValue AMBIENCE_PARTICLE_LIMIT;
    /**
     * The SEDIMENT_* fields through SEDIMENT_CLOUD_LIMIT are server entries, while
     * SEDIMENT_PARTICLES through SEDIMENT_COLOR are client entries. Both groups use a section
     * named "sediment", but in different specs, so their keys never collide.
     */
    public static final ModConfigSpec.BooleanValue SEDIMENT_DISTURBANCES;
    public static final ModConfigSpec.BooleanValue SEDIMENT_MINING;
    public static final ModConfigSpec.BooleanValue SEDIMENT_MOVEMENT;
    public static final ModConfigSpec.DoubleValue SEDIMENT_RADIUS;
    public static final ModConfigSpec.DoubleValue SEDIMENT_LIFETIME;
    public static final ModConfigSpec.DoubleValue SEDIMENT_MINING_DENSITY;
    public static final ModConfigSpec.DoubleValue SEDIMENT_MOVEMENT_DENSITY;
    public static final ModConfigSpec.DoubleValue SEDIMENT_MAXIMUM_DENSITY;
    public static final ModConfigSpec.DoubleValue SEDIMENT_RANGE;
    public static final ModConfigSpec.DoubleValue SEDIMENT_HEIGHT;
    public static final ModConfigSpec.DoubleValue SEDIMENT_MINIMUM_SPEED;
    public static final ModConfigSpec.DoubleValue SEDIMENT_CAREFUL_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue SEDIMENT_FINS_MULTIPLIER;
    public static final ModConfigSpec.IntValue SEDIMENT_INTERVAL;
    public static final ModConfigSpec.IntValue SEDIMENT_CLOUD_LIMIT;
    public static final ModConfigSpec.BooleanValue SEDIMENT_PARTICLES;
    public static final ModConfigSpec.IntValue SEDIMENT_PARTICLE_LIMIT;
    public static final ModConfigSpec.IntValue SEDIMENT_SPAWN_BUDGET;
    /**
     * Packed 24-bit RGB as an int. The allowed range stops at 0xFFFFFF, so no alpha byte can be
     * stored.
     */
    public static final ModConfigSpec.IntValue SEDIMENT_COLOR;
    public static final ModConfigSpec.IntValue UNDERWATER_PARTICLE_LIMIT;
    public static final ModConfigSpec.BooleanValue ORBIT_CAMERA;
    public static final ModConfigSpec.BooleanValue WATER_BREATHING_BYPASS;
    public static final ModConfigSpec.BooleanValue DEPTH_HOLD;
    public static final ModConfigSpec.BooleanValue VISUAL_EFFECTS;
    public static final ModConfigSpec.BooleanValue HUD;
    public static final ModConfigSpec.BooleanValue AUTO_PRESSURE_COMPAT;
    public static final ModConfigSpec.BooleanValue SUDDEN_PRESSURE_INJURY;
    public static final ModConfigSpec.BooleanValue CATASTROPHIC_PRESSURE;
    public static final ModConfigSpec.BooleanValue BLOOD_PARTICLES;
    public static final ModConfigSpec.BooleanValue EYELID_EFFECTS;
    public static final ModConfigSpec.BooleanValue BLOOD_EFFECTS;
    public static final ModConfigSpec.BooleanValue CAMERA_EFFECTS;
    public static final ModConfigSpec.BooleanValue SOUND_EFFECTS;
    public static final ModConfigSpec.BooleanValue SHADER_EFFECTS;
    public static final ModConfigSpec.BooleanValue HYPOXIA_SHADER;
    public static final ModConfigSpec.BooleanValue NARCOSIS_SHADER;
    public static final ModConfigSpec.BooleanValue TOXICITY_SHADER;
    public static final ModConfigSpec.BooleanValue DECOMPRESSION_SHADER;
    public static final ModConfigSpec.BooleanValue PRESSURE_SHADER;
    public static final ModConfigSpec.BooleanValue REDUCED_MOTION;
    public static final ModConfigSpec.BooleanValue SHADER_PACK_FALLBACK;
    public static final ModConfigSpec.BooleanValue SHADER_OVERLAY_FALLBACK;
    public static final ModConfigSpec.BooleanValue COMPUTER_ALARMS;
    public static final ModConfigSpec.BooleanValue DEEP_SEAS_COMPARTMENTS;
    /**
     * List of strings that may be empty. The validator only checks that each element is a String,
     * so any text passes.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> EXTERNAL_PRESSURE_OWNERS;
    /**
     * Raw override entries. Each one must pass PressureProfile.validEntry to be accepted, and
     * pressureProfile re-parses them on every call.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> DIMENSION_PROFILES;
    /**
     * Used as the profile's scale argument only while PRESSURE_MODE is LINEAR.
     */
    public static final ModConfigSpec.DoubleValue BLOCKS_PER_ATM;
    public static final ModConfigSpec.DoubleValue GAS_PER_SECOND;
    public static final ModConfigSpec.DoubleValue SIMULATION_RATE;
    public static final ModConfigSpec.DoubleValue DECOMPRESSION_RATE;
    public static final ModConfigSpec.DoubleValue DAMAGE_MULTIPLIER;
    public static final ModConfigSpec.DoubleValue SAFE_ASCENT;
    /**
     * Used as the profile's scale argument whenever PRESSURE_MODE is anything other than LINEAR.
     */
    public static final ModConfigSpec.DoubleValue REFERENCE_DEPTH;
    public static final ModConfigSpec.DoubleValue REFERENCE_PRESSURE;
    public static final ModConfigSpec.DoubleValue PRESSURE_EXPONENT;
    public static final ModConfigSpec.DoubleValue COPPER_RATING;
    public static final ModConfigSpec.DoubleValue NETHERITE_RATING;
    public static final ModConfigSpec.DoubleValue ADVANCED_RATING;
    public static final ModConfigSpec.DoubleValue HIGH_CAPACITY_RATING;
    public static final ModConfigSpec.DoubleValue EMERGENCY_RATING;
    public static final ModConfigSpec.DoubleValue UNPROTECTED_RATING;
    /**
     * The ranges keep the two oxygen limits ordered: the minimum is capped at 1.0 and the maximum
     * starts at 1.01, so any accepted pair has minimum below maximum.
     */
    public static final ModConfigSpec.DoubleValue MIN_OXYGEN;
    public static final ModConfigSpec.DoubleValue MAX_OXYGEN;
    public static final ModConfigSpec.DoubleValue NARCOSIS_START;
    public static final ModConfigSpec.DoubleValue HYPOXIA_RATE;
    public static final ModConfigSpec.DoubleValue RECOVERY_RATE;
    public static final ModConfigSpec.DoubleValue PRESSURE_SHOCK_DELTA;
    public static final ModConfigSpec.DoubleValue CATASTROPHIC_DELTA;
    public static final ModConfigSpec.DoubleValue CATASTROPHIC_EXCESS;
    public static final ModConfigSpec.DoubleValue EFFECT_INTENSITY;
    public static final ModConfigSpec.DoubleValue ALARM_VOLUME;
    public static final ModConfigSpec.DoubleValue SHADER_INTENSITY;
    public static final ModConfigSpec.DoubleValue SHADER_CENTER_CALM;
    public static final ModConfigSpec.IntValue SURFACE_SEARCH_LIMIT;
    public static final ModConfigSpec.IntValue HUD_X;
    public static final ModConfigSpec.IntValue HUD_Y;
    /**
     * Read by pressureProfile only when SURFACE_MODE is FIXED; otherwise its value has no effect
     * there.
     */
    public static final ModConfigSpec.IntValue FIXED_SURFACE_Y;
    public static final ModConfigSpec.IntValue ALARM_COOLDOWN;
    /**
     * The enum type comes from PressureProfile, so its constants are defined there rather than in
     * this class.
     */
    public static final ModConfigSpec.EnumValue<PressureProfile.Mode> PRESSURE_MODE;
    public static final ModConfigSpec.EnumValue<SurfaceMode> SURFACE_MODE;
    public static final ModConfigSpec.EnumValue<Difficulty> PRESET;
    public static final ModConfigSpec.EnumValue<ShaderQuality> SHADER_QUALITY;

    static {
        // Every define call until SERVER is built registers into this builder. A comment(...) call
        // attaches its text to the next value defined, not the previous one.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        ENABLED = b.comment("Master switch. Disable when another mod owns diving simulation.").define("enabled", true);
        PHYSIOLOGY = b.define("physiology", true);
        PRESSURE_DAMAGE = b.define("equipmentPressureDamage", true);
        CREATE_AIR = b.comment("Replace Create's underwater drain with one pressure-scaled drain.").define("manageCreateBacktanks", true);
        CREATE_HELMET_NIGHT_VISION = b.comment("Allow Create diving helmets' enhanced underwater visibility (often called night vision).",
                        "Create 6 extends underwater fog distance; disabling this keeps ordinary water fog.",
                        "Night Vision potions, lamps and netherite helmets' lava vision are unaffected.")
                .define("createHelmetNightVision", false);
        BREATHING_BUBBLES = b.comment("Emit small periodic exhalation bubbles while supplied diving gear breathes underwater.")
                .define("breathingBubbles", true);
        WATER_BREATHING_BYPASS = b.comment("Magic breathing avoids gas requirements but does not erase prior tissue loading.")
                .define("waterBreathingBypass", true);
        AUTO_PRESSURE_COMPAT = b.comment("Suppress equipment-pressure damage when Crush Depth owns that mechanic.")
                .define("autoAvoidDuplicatePressureDamage", true);
        EXTERNAL_PRESSURE_OWNERS = b.comment("Additional installed mod IDs that own player pressure damage.")
                .defineListAllowEmpty("externalPressureOwners", List.of(), value -> value instanceof String);
        // Has no range or comment. The STANDARD default makes severity() return 1.0 unless
        // changed.
        PRESET = b.defineEnum("difficulty", Difficulty.STANDARD);
        // The range starts at 0.1, which keeps this value strictly positive.
        BLOCKS_PER_ATM = b.defineInRange("blocksPerAtmosphere", 10.0, 0.1, 65536.0);
        PRESSURE_MODE = b.comment("LINEAR preserves existing worlds. REFERENCE maps a configured ocean depth to referencePressure.")
                .defineEnum("pressureMode", PressureProfile.Mode.LINEAR);
        REFERENCE_DEPTH = b.defineInRange("referenceOceanDepth", 64.0, 1.0, 65536.0);
        // The 1.01 lower bound keeps the reference pressure strictly above 1.0.
        REFERENCE_PRESSURE = b.defineInRange("referencePressure", 21.0, 1.01, 1000.0);
        PRESSURE_EXPONENT = b.comment("1 = straight curve; greater than 1 makes shallow water gentler. Pressure continues beyond reference depth.")
                .defineInRange("pressureCurveExponent", 1.35, 0.25, 4.0);
        SURFACE_MODE = b.comment("LOCAL_WATER measures the local surface. FIXED supports roofed oceans and flooded dimensions.")
                .defineEnum("surfaceMode", SurfaceMode.LOCAL_WATER);
        // The symmetric range of plus or minus 65536 lets the fixed surface sit far above or below
        // ordinary world heights.
        FIXED_SURFACE_Y = b.defineInRange("fixedSurfaceY", 63, -65536, 65536);
        DIMENSION_PROFILES = b.comment("Optional overrides: dimension|LINEAR or REFERENCE|scale|reference atm|curve|AUTO or surface Y. Last duplicate wins.",
                        "Example: minecraft:overworld|REFERENCE|200|21|1.35|AUTO")
                .defineListAllowEmpty("dimensionPressureProfiles", List.of(), PressureProfile::validEntry);
        // All five cylinder and backtank ratings share the range 1 to 1000. They are independent
        // values, so no ordering between them is enforced here.
        COPPER_RATING = b.defineInRange("copperBacktankPressureRating", 6.0, 1.0, 1000.0);
        NETHERITE_RATING = b.defineInRange("netheriteBacktankPressureRating", 12.0, 1.0, 1000.0);
        ADVANCED_RATING = b.defineInRange("advancedCylinderPressureRating", 12.0, 1.0, 1000.0);
        HIGH_CAPACITY_RATING = b.defineInRange("highCapacityCylinderPressureRating", 21.0, 1.0, 1000.0);
        EMERGENCY_RATING = b.defineInRange("emergencyCylinderPressureRating", 12.0, 1.0, 1000.0);
        UNPROTECTED_RATING = b.comment("Game protection threshold for a diver without a rated helmet and chest supply.")
                .defineInRange("unprotectedPressureRating", 6.0, 1.0, 1000.0);
        MIN_OXYGEN = b.defineInRange("minimumOxygenPartialPressure", 0.16, 0.01, 1.0);
        MAX_OXYGEN = b.defineInRange("maximumOxygenPartialPressure", 1.4, 1.01, 10.0);
        NARCOSIS_START = b.defineInRange("narcosisNitrogenPressure", 3.2, 0.1, 1000.0);
        HYPOXIA_RATE = b.defineInRange("hypoxiaDepletionPerSecond", 7.0, 0.1, 100.0);
        RECOVERY_RATE = b.defineInRange("oxygenRecoveryPerSecond", 5.0, 0.1, 100.0);
        SUDDEN_PRESSURE_INJURY = b.comment("Unprotected rapid compression causes injury even with no breathing supply.")
                .define("suddenPressureInjury", true);
        // Shock and catastrophic thresholds are separate ranged values. With the defaults, the
        // shock delta (4) is lower than the catastrophic delta (12).
        PRESSURE_SHOCK_DELTA = b.defineInRange("pressureShockDelta", 4.0, 0.1, 1000.0);
        CATASTROPHIC_PRESSURE = b.comment("Extreme sudden exposure can be fatal; not a literal whole-body implosion model.")
                .define("catastrophicPressureExposure", true);
        CATASTROPHIC_DELTA = b.defineInRange("catastrophicPressureDelta", 12.0, 0.1, 1000.0);
        CATASTROPHIC_EXCESS = b.defineInRange("catastrophicPressureExcess", 8.0, 0.1, 1000.0);
        BLOOD_PARTICLES = b.define("pressureBloodParticles", true);
        DEEP_SEAS_COMPARTMENTS = b.comment("Optional, guarded detection of dry Create Deep Seas compartments. No submarine dependency required.")
                .define("deepSeasCompartmentSupport", true);
        GAS_PER_SECOND = b.defineInRange("gasPerSecondAtSurface", 8.0, 0.1, 100.0);
        // Together with decompressionRate, which its own comment says is multiplied by tissueRate:
        // with tissueRate 2 and decompressionRate 6, off-gassing runs at a combined factor of 12
        // while uptake only doubles.
        SIMULATION_RATE = b.comment("Scales all tissue time. Use decompressionRate to shorten stops without faster loading.")
                .defineInRange("tissueRate", 1.0, 0.1, 10.0);
        DECOMPRESSION_RATE = b.comment("Off-gassing speed only, multiplied by tissueRate. Does not accelerate gas uptake.",
                        "6 gives short game-friendly stops; 1 restores the previous off-gassing pace.")
                .defineInRange("decompressionRate", 6.0, 0.1, 60.0);
        DEPTH_HOLD = b.comment("Allow the depth-hold hotkey with diving equipment, a computer and breathing gas.")
                .define("allowDepthHold", true);
        // The lower bound is 0.0, unlike most ranges here, so a multiplier of zero is accepted.
        DAMAGE_MULTIPLIER = b.defineInRange("damageMultiplier", 1.0, 0.0, 10.0);
        SAFE_ASCENT = b.defineInRange("maximumAscentBlocksPerSecond", 0.75, 0.1, 10.0);
        // Range 64 to 8192 bounds how far the local surface search may go.
        SURFACE_SEARCH_LIMIT = b.comment("Bounded local surface search, cached per diver for five seconds.")
                .defineInRange("surfaceSearchLimit", 2048, 64, 8192);
        // Entries until the matching pop become "sediment.*" keys. This is why "enabled" here does
        // not clash with the top-level master switch of the same name.
        b.push("sediment");
        SEDIMENT_DISTURBANCES = b.define("enabled", true);
        SEDIMENT_MINING = b.define("mining", true);
        SEDIMENT_MOVEMENT = b.define("bottomMovement", true);
        SEDIMENT_RADIUS = b.defineInRange("cloudRadius", 3.5, 0.5, 10.0);
        SEDIMENT_LIFETIME = b.defineInRange("cloudLifetimeSeconds", 18.0, 2.0, 120.0);
        SEDIMENT_MINING_DENSITY = b.defineInRange("miningDensity", 0.9, 0.0, 4.0);
        SEDIMENT_MOVEMENT_DENSITY = b.defineInRange("movementDensity", 0.3, 0.0, 4.0);
        SEDIMENT_MAXIMUM_DENSITY = b.defineInRange("maximumOverlapDensity", 2.0, 0.1, 8.0);
        SEDIMENT_RANGE = b.defineInRange("nearbyRange", 48.0, 8.0, 96.0);
        SEDIMENT_HEIGHT = b.defineInRange("maximumHeightAboveBed", 1.8, 0.5, 4.0);
        SEDIMENT_MINIMUM_SPEED = b.comment("Blocks per tick. Walking on the bottom uses one quarter of this threshold.")
                .defineInRange("minimumMovementSpeed", 0.035, 0.005, 0.5);
        SEDIMENT_CAREFUL_MULTIPLIER = b.defineInRange("carefulMovementMultiplier", 0.4, 0.0, 1.0);
        SEDIMENT_FINS_MULTIPLIER = b.comment("Reduces newly disturbed sediment while diving fins are worn.")
                .defineInRange("finsMultiplier", 0.65, 0.0, 1.0);
        SEDIMENT_INTERVAL = b.defineInRange("movementIntervalTicks", 12, 4, 100);
        SEDIMENT_CLOUD_LIMIT = b.defineInRange("maximumClouds", 12, 1, 32);
        // Returns to the top level so later server entries, if added, would not be nested under
        // "sediment".
        b.pop();
        // From here on b is rebound, so SERVER contains exactly the entries defined above.
        SERVER = b.build();
        // A fresh builder gives the client spec its own key namespace. Names such as "sediment" or
        // "transitionSeconds" can repeat across the two specs.
        b = new ModConfigSpec.Builder();
        HUD = b.define("showHud", true);
        ORBIT_CAMERA = b.comment("Add an independent swimming orbit view after the normal front view in the perspective cycle.")
                .define("swimmingOrbitCamera", true);
        // HUD offsets are whole numbers from 0 to 4096 in both axes.
        HUD_X = b.defineInRange("hudX", 8, 0, 4096);
        HUD_Y = b.defineInRange("hudY", 8, 0, 4096);
        VISUAL_EFFECTS = b.define("visualAndSoundEffects", true);
        // The 0 to 1 range lets this act as a plain scale factor on effect strength.
        EFFECT_INTENSITY = b.defineInRange("effectIntensity", 1.0, 0.0, 1.0);
        EYELID_EFFECTS = b.define("eyelidBlinks", true);
        BLOOD_EFFECTS = b.define("pressureBloodOverlay", true);
        CAMERA_EFFECTS = b.define("cameraSway", true);
        SOUND_EFFECTS = b.define("distressSounds", true);
        REDUCED_MOTION = b.comment("Use steady vision changes; disable camera sway and animated distortion/pulses.")
                .define("reducedMotion", false);
        // Groups the shader switches under "shaders". Its "enabled" key is separate from the
        // server master switch.
        b.push("shaders");
        SHADER_EFFECTS = b.comment("World-only post processing. Menus and the dive computer remain sharp.")
                .define("enabled", true);
        SHADER_INTENSITY = b.defineInRange("intensity", 1.0, 0.0, 1.0);
        SHADER_QUALITY = b.comment("LOW uses fewer blur samples and omits colour separation.")
                .defineEnum("quality", ShaderQuality.HIGH);
        SHADER_CENTER_CALM = b.comment("0 affects the whole view equally; 1 concentrates distortion/blur at the edges.")
                .defineInRange("centerCalm", 0.75, 0.0, 1.0);
        HYPOXIA_SHADER = b.define("hypoxia", true);
        NARCOSIS_SHADER = b.define("narcosis", true);
        TOXICITY_SHADER = b.define("oxygenToxicity", true);
        DECOMPRESSION_SHADER = b.define("decompressionSickness", true);
        PRESSURE_SHADER = b.define("pressureInjury", true);
        SHADER_PACK_FALLBACK = b.comment("Automatically use overlays while an Iris shader pack is active, or with Oculus.")
                .define("shaderPackFallback", true);
        SHADER_OVERLAY_FALLBACK = b.comment("Retain gentle condition-specific edge cues if post processing is unavailable.")
                .define("overlayFallback", true);
        b.pop();
        // Alarm settings sit under "computer". The volume range is 0 to 1 and the cooldown is
        // whole seconds from 1 to 300.
        b.push("computer");
        COMPUTER_ALARMS = b.comment("One quiet tone when a warning appears; urgent escalation can interrupt the cooldown.")
                .define("alarms", true);
        ALARM_VOLUME = b.defineInRange("alarmVolume", 0.15, 0.0, 1.0);
        ALARM_COOLDOWN = b.defineInRange("alarmCooldownSeconds", 8, 1, 300);
        b.pop();
        // The "acoustics" and "ambience" sections each define "transitionSeconds". The section
        // paths keep them as two distinct values with different ranges: 0.05 to 3 here and 0.1 to
        // 10 in ambience.
        b.push("acoustics");
        EQUIPMENT_BREATHING = b.define("equipmentBreathing", true);
        BREATHING_VOLUME = b.defineInRange("breathingVolume", 0.28, 0.0, 1.0);
        EXHAUST_BUBBLES = b.comment("Exhalation particles. The server breathingBubbles switch also applies.").define("exhaustBubbles", true);
        NEARBY_DIVERS = b.define("nearbyDivers", true);
        NEARBY_BREATHING_VOLUME = b.comment("Multiplier for other divers; distance attenuation also applies.")
                .defineInRange("nearbyBreathingVolume", 0.45, 0.0, 1.0);
        SOUND_FILTERING = b.comment("Disable when another acoustic mod handles air/water transmission.",
                        "Equipment breathing and exhaust remain independently available.")
                .define("soundFiltering", true);
        FILTERING_STRENGTH = b.defineInRange("filteringStrength", 0.8, 0.0, 1.0);
        ACOUSTIC_TRANSITION = b.comment("Seconds to blend across the surface or into an air pocket.")
                .defineInRange("transitionSeconds", 0.35, 0.05, 3.0);
        b.pop();
        b.push("ambience");
        DEEP_WATER_AMBIENCE = b.comment("Subtle underwater audio. Marine snow and bioluminescence have separate switches.")
                .define("sounds", true);
        AMBIENT_VOLUME = b.defineInRange("ambientVolume", 0.1, 0.0, 1.0);
        AMBIENT_FREQUENCY = b.comment("Occasional sound frequency multiplier. 0 disables occasional sounds; continuous wash remains.")
                .defineInRange("soundFrequency", 1.0, 0.0, 3.0);
        // The shallow depth may be 0 while deepDepth must be at least 1. The ranges alone allow
        // the deep value to fall below the shallow one, which the deepDepth comment says is
        // handled by clamping.
        SHALLOW_AMBIENT_DEPTH = b.defineInRange("shallowDepth", 8.0, 0.0, 4096.0);
        DEEP_AMBIENT_DEPTH = b.comment("Depth of the deep-water soundscape. Values below shallowDepth are safely clamped.")
                .defineInRange("deepDepth", 48.0, 1.0, 8192.0);
        AMBIENCE_TRANSITION = b.defineInRange("transitionSeconds", 1.2, 0.1, 10.0);
        MARINE_SNOW = b.define("marineSnow", true);
        MARINE_SNOW_DEPTH = b.defineInRange("marineSnowStartDepth", 24.0, 0.0, 8192.0);
        MARINE_SNOW_DENSITY = b.defineInRange("particleDensity", 0.7, 0.0, 1.0);
        AMBIENCE_PARTICLE_LIMIT = b.comment("Strict combined cap for marine snow and luminous specks. 0 disables both.",
                        "Minecraft's decreased/minimal particle settings further reduce this budget.")
                .defineInRange("particleLimit", 64, 0, 256);
        BIOLUMINESCENCE = b.comment("Rare faint blue-green specks in ocean-tagged biomes. At most two are alive at once.")
                .define("bioluminescence", true);
        b.pop();
        // Second "sediment" section, this time in the client spec, holding only particle
        // presentation values.
        b.push("sediment");
        SEDIMENT_PARTICLES = b.comment("Temporary particle plumes only. Does not change biome fog or shader packs.").define("particles", true);
        // Sediment particles allow up to 1000, which is more than the combined limit's default of
        // 256. The shared cap therefore can bind before this one does.
        SEDIMENT_PARTICLE_LIMIT = b.defineInRange("particleLimit", 200, 0, 1000);
        // A value of 0 is allowed, which means no spawn attempts per tick.
        SEDIMENT_SPAWN_BUDGET = b.defineInRange("spawnAttemptsPerTick", 8, 0, 32);
        SEDIMENT_COLOR = b.comment("Sediment RGB as a decimal integer; default is hexadecimal 97856A.")
                .defineInRange("color", 0x97856A, 0, 0xFFFFFF);
        b.pop();
        b.push("underwaterParticles");
        UNDERWATER_PARTICLE_LIMIT = b.comment("Shared hard cap for sediment, marine snow and bioluminescence.",
                        "Breathing exhaust and other mods' particles retain their own controls.")
                .defineInRange("combinedLimit", 256, 0, 1024);
        b.pop();
        // Called after every pop, so LampConfig starts defining at the client spec's top level. It
        // must run before build, or its entries would be missing from CLIENT.
        LampConfig.define(b);
        CLIENT = b.build();
    }
    private DivingConfig() {}
    /**
     * Maps the preset to a multiplier: ARCADE 0.45, STANDARD 1.0, HARDCORE 1.6. The switch
     * expression has no default branch, so adding a Difficulty constant without a case here fails
     * compilation.
     */
    public static double severity() {
        return switch (PRESET.get()) { case ARCADE -> 0.45; case STANDARD -> 1.0; case HARDCORE -> 1.6; };
    }
    /**
     * Starts from a profile built from the global settings, then lets the override list replace
     * it. The scale argument depends on the mode: LINEAR uses blocksPerAtmosphere (default 10.0),
     * any other mode uses referenceOceanDepth (default 64.0). The surface argument is the fixed Y
     * as an Integer in FIXED mode, or null so the local water surface is used. With defaults and
     * no overrides, the result is LINEAR with scale 10.0, reference 21.0, curve 1.35 and a null
     * surface.
     */
    public static PressureProfile pressureProfile(ResourceLocation dimension) {
        PressureProfile result = new PressureProfile(PRESSURE_MODE.get(),
                PRESSURE_MODE.get() == PressureProfile.Mode.LINEAR ? BLOCKS_PER_ATM.get() : REFERENCE_DEPTH.get(),
                REFERENCE_PRESSURE.get(), PRESSURE_EXPONENT.get(),
                SURFACE_MODE.get() == SurfaceMode.FIXED ? FIXED_SURFACE_Y.get() : null);
        // Later matching entries override earlier ones
        for (String entry : DIMENSION_PROFILES.get()) {
            // Every entry is parsed on every call, including entries for other dimensions, because
            // the dimension is only known after parsing.
            PressureProfile.DimensionOverride override = PressureProfile.parse(entry);
            // A match replaces the whole profile rather than merging fields. If entries for one
            // dimension appear first and third in the list, the third one's profile is returned. A
            // null dimension never matches, so the global profile is returned.
            if (override.dimension().equals(dimension)) result = override.profile();
        }
        return result;
    }
    /**
     * Returns true when the mod's master switch is off, so Create's helmet visibility is left
     * alone, or when the helmet option is on. With the defaults (enabled true, option false) it
     * returns false.
     */
    public static boolean allowCreateHelmetVision() { return !ENABLED.get() || CREATE_HELMET_NIGHT_VISION.get(); }
}
