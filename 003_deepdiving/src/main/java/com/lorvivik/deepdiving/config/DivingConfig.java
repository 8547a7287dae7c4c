/*
 * Declares the mod's two Forge config specs and the handles used to read them, all built once in
 * the static initializer. The first builder defines server-side values: the master switch,
 * pressure curve and surface settings, equipment pressure ratings, physiology thresholds and
 * sediment disturbance. It is then replaced by a fresh builder for client values: HUD,
 * post-processing shaders, computer alarms, acoustics, ambience and particle caps, plus lamp
 * settings that LampConfig adds. Each handle's get() returns the current value. The static helpers
 * combine several handles at the moment they are called: a difficulty multiplier, a per-dimension
 * pressure profile and a Create helmet vision check.
 */
package com.lorvivik.deepdiving.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Only holds static handles and helpers; the private constructor keeps it from being instantiated.
 */
public final class DivingConfig {
    /**
     * Read through severity(), which turns each preset into a damage or effect multiplier.
     */
    public enum Difficulty { ARCADE, STANDARD, HARDCORE }
    /**
     * Chooses whether pressureProfile passes a fixed surface height (FIXED) or null (LOCAL_WATER)
     * to the profile it builds.
     */
    public enum SurfaceMode { LOCAL_WATER, FIXED }
    public enum ShaderQuality { LOW, HIGH }

    /**
     * Holds every value defined on the first builder, from enabled through the sediment section,
     * since build() is called right after that section's pop().
     */
    public static final ForgeConfigSpec SERVER;
    /**
     * Holds the values defined on the second builder, including whatever LampConfig.define adds
     * before build() is called.
     */
    public static final ForgeConfigSpec CLIENT;

    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.BooleanValue PHYSIOLOGY;
    public static final ForgeConfigSpec.BooleanValue PRESSURE_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue CREATE_AIR;
    public static final ForgeConfigSpec.BooleanValue CREATE_HELMET_NIGHT_VISION;
    public static final ForgeConfigSpec.BooleanValue BREATHING_BUBBLES;
    public static final ForgeConfigSpec.BooleanValue WATER_BREATHING_BYPASS;
    public static final ForgeConfigSpec.BooleanValue AUTO_PRESSURE_COMPAT;
    /**
     * May be empty; the only check on each element is that it is a String.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTERNAL_PRESSURE_OWNERS;
    public static final ForgeConfigSpec.EnumValue<Difficulty> PRESET;
    /**
     * Used as the profile's scale argument only when pressureMode is LINEAR.
     */
    public static final ForgeConfigSpec.DoubleValue BLOCKS_PER_ATM;
    public static final ForgeConfigSpec.DoubleValue GAS_PER_SECOND;
    public static final ForgeConfigSpec.DoubleValue SIMULATION_RATE;
    public static final ForgeConfigSpec.DoubleValue DECOMPRESSION_RATE;
    public static final ForgeConfigSpec.DoubleValue DAMAGE_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue SAFE_ASCENT;

    // Pressure profile settings, with optional per-dimension overrides.
    public static final ForgeConfigSpec.EnumValue<PressureProfile.Mode> PRESSURE_MODE;
    /**
     * Replaces blocksPerAtmosphere as the scale argument when pressureMode is not LINEAR.
     */
    public static final ForgeConfigSpec.DoubleValue REFERENCE_DEPTH;
    /**
     * Passed to every profile regardless of mode, so changing it has no visible effect unless the
     * profile's own logic reads it in LINEAR mode.
     */
    public static final ForgeConfigSpec.DoubleValue REFERENCE_PRESSURE;
    public static final ForgeConfigSpec.DoubleValue PRESSURE_EXPONENT;
    public static final ForgeConfigSpec.EnumValue<SurfaceMode> SURFACE_MODE;
    /**
     * Read only when surfaceMode is FIXED. The signed range lets flooded or roofed dimensions use
     * a surface below Y 0.
     */
    public static final ForgeConfigSpec.IntValue FIXED_SURFACE_Y;
    /**
     * Each entry must pass PressureProfile::validEntry when loaded. pressureProfile later parses
     * entries again without rechecking them.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DIMENSION_PROFILES;

    // Equipment-specific pressure ratings.
    public static final ForgeConfigSpec.DoubleValue COPPER_RATING;
    public static final ForgeConfigSpec.DoubleValue NETHERITE_RATING;
    public static final ForgeConfigSpec.DoubleValue ADVANCED_RATING;
    public static final ForgeConfigSpec.DoubleValue HIGH_CAPACITY_RATING;
    public static final ForgeConfigSpec.DoubleValue EMERGENCY_RATING;
    public static final ForgeConfigSpec.DoubleValue UNPROTECTED_RATING;

    public static final ForgeConfigSpec.DoubleValue MIN_OXYGEN;
    public static final ForgeConfigSpec.DoubleValue MAX_OXYGEN;
    public static final ForgeConfigSpec.DoubleValue NARCOSIS_START;
    public static final ForgeConfigSpec.DoubleValue HYPOXIA_RATE;
    public static final ForgeConfigSpec.DoubleValue RECOVERY_RATE;
    public static final ForgeConfigSpec.BooleanValue SUDDEN_PRESSURE_INJURY;
    public static final ForgeConfigSpec.DoubleValue PRESSURE_SHOCK_DELTA;
    public static final ForgeConfigSpec.BooleanValue CATASTROPHIC_PRESSURE;
    public static final ForgeConfigSpec.DoubleValue CATASTROPHIC_DELTA;
    public static final ForgeConfigSpec.DoubleValue CATASTROPHIC_EXCESS;
    public static final ForgeConfigSpec.BooleanValue BLOOD_PARTICLES;
    public static final ForgeConfigSpec.BooleanValue DEPTH_HOLD;
    /**
     * The range 64 to 8192 bounds how far the local surface search may go before it stops.
     */
    public static final ForgeConfigSpec.IntValue SURFACE_SEARCH_LIMIT;

    public static final ForgeConfigSpec.BooleanValue HUD;
    public static final ForgeConfigSpec.BooleanValue ORBIT_CAMERA;
    public static final ForgeConfigSpec.IntValue HUD_X;
    public static final ForgeConfigSpec.IntValue HUD_Y;
    public static final ForgeConfigSpec.BooleanValue VISUAL_EFFECTS;
    public static final ForgeConfigSpec.DoubleValue EFFECT_INTENSITY;
    public static final ForgeConfigSpec.BooleanValue EYELID_EFFECTS;
    public static final ForgeConfigSpec.BooleanValue BLOOD_EFFECTS;
    public static final ForgeConfigSpec.BooleanValue CAMERA_EFFECTS;
    public static final ForgeConfigSpec.BooleanValue SOUND_EFFECTS;
    public static final ForgeConfigSpec.BooleanValue SHADER_EFFECTS;
    public static final ForgeConfigSpec.DoubleValue SHADER_INTENSITY;
    public static final ForgeConfigSpec.EnumValue<ShaderQuality> SHADER_QUALITY;
    public static final ForgeConfigSpec.DoubleValue SHADER_CENTER_CALM;
    public static final ForgeConfigSpec.BooleanValue HYPOXIA_SHADER;
    public static final ForgeConfigSpec.BooleanValue NARCOSIS_SHADER;
    public static final ForgeConfigSpec.BooleanValue TOXICITY_SHADER;
    public static final ForgeConfigSpec.BooleanValue DECOMPRESSION_SHADER;
    public static final ForgeConfigSpec.BooleanValue PRESSURE_SHADER;
    public static final ForgeConfigSpec.BooleanValue REDUCED_MOTION;
    public static final ForgeConfigSpec.BooleanValue SHADER_PACK_FALLBACK;
    public static final ForgeConfigSpec.BooleanValue SHADER_OVERLAY_FALLBACK;
    public static final ForgeConfigSpec.BooleanValue COMPUTER_ALARMS;
    public static final ForgeConfigSpec.DoubleValue ALARM_VOLUME;
    public static final ForgeConfigSpec.IntValue ALARM_COOLDOWN;
    public static final ForgeConfigSpec.BooleanValue EQUIPMENT_BREATHING;
    public static final ForgeConfigSpec.DoubleValue BREATHING_VOLUME;
    public static final ForgeConfigSpec.BooleanValue EXHAUST_BUBBLES;
    public static final ForgeConfigSpec.BooleanValue NEARBY_DIVERS;
    public static final ForgeConfigSpec.DoubleValue NEARBY_BREATHING_VOLUME;
    public static final ForgeConfigSpec.BooleanValue SOUND_FILTERING;
    public static final ForgeConfigSpec.DoubleValue FILTERING_STRENGTH;
    public static final ForgeConfigSpec.DoubleValue ACOUSTIC_TRANSITION;
    // Deep-water atmosphere configuration.
    public static final ForgeConfigSpec.BooleanValue DEEP_WATER_AMBIENCE;
    public static final ForgeConfigSpec.DoubleValue SHALLOW_AMBIENT_DEPTH;
    public static final ForgeConfigSpec.DoubleValue DEEP_AMBIENT_DEPTH;
    public static final ForgeConfigSpec.DoubleValue AMBIENT_VOLUME;
    public static final ForgeConfigSpec.DoubleValue AMBIENT_FREQUENCY;
    public static final ForgeConfigSpec.DoubleValue AMBIENCE_TRANSITION;
    public static final ForgeConfigSpec.BooleanValue MARINE_SNOW;
    public static final ForgeConfigSpec.BooleanValue BIOLUMINESCENCE;
    public static final ForgeConfigSpec.DoubleValue MARINE_SNOW_DEPTH;
    public static final ForgeConfigSpec.DoubleValue MARINE_SNOW_DENSITY;
    public static final ForgeConfigSpec.IntValue AMBIENCE_PARTICLE_LIMIT;
    public static final ForgeConfigSpec.BooleanValue SEDIMENT_DISTURBANCES;
    public static final ForgeConfigSpec.BooleanValue SEDIMENT_MINING;
    public static final ForgeConfigSpec.BooleanValue SEDIMENT_MOVEMENT;
    public static final ForgeConfigSpec.DoubleValue SEDIMENT_RADIUS;
    public static final ForgeConfigSpec.DoubleValue SEDIMENT_LIFETIME;
    public static final ForgeConfigSpec.DoubleValue SEDIMENT_MINING_DENSITY;
    public static final ForgeConfigSpec.DoubleValue SEDIMENT_MOVEMENT_DENSITY;
    public static final ForgeConfigSpec.DoubleValue SEDIMENT_MAXIMUM_DENSITY;
    public static final ForgeConfigSpec.DoubleValue SEDIMENT_RANGE;
    public static final ForgeConfigSpec.DoubleValue SEDIMENT_HEIGHT;
    public static final ForgeConfigSpec.DoubleValue SEDIMENT_MINIMUM_SPEED;
    public static final ForgeConfigSpec.DoubleValue SEDIMENT_CAREFUL_MULTIPLIER;
    public static final ForgeConfigSpec.DoubleValue SEDIMENT_FINS_MULTIPLIER;
    public static final ForgeConfigSpec.IntValue SEDIMENT_INTERVAL;
    public static final ForgeConfigSpec.IntValue SEDIMENT_CLOUD_LIMIT;
    public static final ForgeConfigSpec.BooleanValue SEDIMENT_PARTICLES;
    public static final ForgeConfigSpec.IntValue SEDIMENT_PARTICLE_LIMIT;
    public static final ForgeConfigSpec.IntValue SEDIMENT_SPAWN_BUDGET;
    /**
     * Packed 24-bit RGB with no alpha channel, which is why the upper bound is 0xFFFFFF.
     */
    public static final ForgeConfigSpec.IntValue SEDIMENT_COLOR;
    public static final ForgeConfigSpec.IntValue UNDERWATER_PARTICLE_LIMIT;
    static {
        // A single local builder is reused. It is reassigned after the server spec is built, so
        // client keys never end up in SERVER.
        var builder = new ForgeConfigSpec.Builder();
        // Also read by allowCreateHelmetVision, so turning this off re-enables Create helmet
        // vision whatever that setting says.
        ENABLED = builder.comment("Master switch. Disable when another mod owns diving simulation.")
                .define("enabled", true);
        PHYSIOLOGY = builder.define("physiology", true);
        PRESSURE_DAMAGE = builder.define("equipmentPressureDamage", true);
        CREATE_AIR = builder.comment("Replace Create's underwater drain with one pressure-scaled drain.")
                .define("manageCreateBacktanks", true);
        CREATE_HELMET_NIGHT_VISION = builder.comment("Allow Create diving helmets' enhanced underwater visibility (often called night vision).",
                        "Create 6 extends underwater fog distance; disabling this keeps ordinary water fog.",
                        "Night Vision potions, lamps and netherite helmets' lava vision are unaffected.")
                .define("createHelmetNightVision", false);
        BREATHING_BUBBLES = builder.comment("Emit small periodic exhalation bubbles while supplied diving gear breathes underwater.")
                .define("breathingBubbles", true);
        WATER_BREATHING_BYPASS = builder.comment("Magic breathing avoids gas requirements but does not erase prior tissue loading.")
                .define("waterBreathingBypass", true);
        AUTO_PRESSURE_COMPAT = builder.comment("Suppress equipment-pressure damage when Crush Depth owns that mechanic.")
                .define("autoAvoidDuplicatePressureDamage", true);
        EXTERNAL_PRESSURE_OWNERS = builder.comment("Additional installed mod IDs that own player pressure damage.")
                .defineListAllowEmpty("externalPressureOwners", List.of(), value -> value instanceof String);
        PRESET = builder.defineEnum("difficulty", Difficulty.STANDARD);
        // Bounded to at least 0.1 so the scale is always positive. For example, with the default
        // of 10, a LINEAR profile receives 10.0 as its scale.
        BLOCKS_PER_ATM = builder.defineInRange("blocksPerAtmosphere", 10.0, 0.1, 65_536.0);
        PRESSURE_MODE = builder.comment("LINEAR preserves existing worlds. REFERENCE maps a configured ocean depth to referencePressure.")
                .defineEnum("pressureMode", PressureProfile.Mode.LINEAR);
        REFERENCE_DEPTH = builder.defineInRange("referenceOceanDepth", 64.0, 1.0, 65_536.0);
        // The lower bound of 1.01 keeps the reference pressure strictly above 1.0.
        REFERENCE_PRESSURE = builder.defineInRange("referencePressure", 21.0, 1.01, 1000.0);
        PRESSURE_EXPONENT = builder.comment("1 = straight curve; greater than 1 makes shallow water gentler. Pressure continues beyond reference depth.")
                .defineInRange("pressureCurveExponent", 1.35, 0.25, 4.0);
        SURFACE_MODE = builder.comment("LOCAL_WATER measures the local surface. FIXED supports roofed oceans and flooded dimensions.")
                .defineEnum("surfaceMode", SurfaceMode.LOCAL_WATER);
        FIXED_SURFACE_Y = builder.defineInRange("fixedSurfaceY", 63, -65_536, 65_536);
        // The "last duplicate wins" rule comes from the loop in pressureProfile, which keeps
        // overwriting its result and never stops at the first match.
        DIMENSION_PROFILES = builder.comment("Optional overrides: dimension|LINEAR or REFERENCE|scale|reference atm|curve|AUTO or surface Y. Last duplicate wins.",
                        "Example: minecraft:overworld|REFERENCE|200|21|1.35|AUTO")
                .defineListAllowEmpty("dimensionPressureProfiles", List.of(), PressureProfile::validEntry);
        COPPER_RATING = builder.defineInRange("copperBacktankPressureRating", 6.0, 1.0, 1000.0);
        NETHERITE_RATING = builder.defineInRange("netheriteBacktankPressureRating", 12.0, 1.0, 1000.0);
        ADVANCED_RATING = builder.defineInRange("advancedCylinderPressureRating", 12.0, 1.0, 1000.0);
        HIGH_CAPACITY_RATING = builder.defineInRange("highCapacityCylinderPressureRating", 21.0, 1.0, 1000.0);
        EMERGENCY_RATING = builder.defineInRange("emergencyCylinderPressureRating", 12.0, 1.0, 1000.0);
        UNPROTECTED_RATING = builder.comment("Game protection threshold for a diver without a rated helmet and chest supply.")
                .defineInRange("unprotectedPressureRating", 6.0, 1.0, 1000.0);
        MIN_OXYGEN = builder.defineInRange("minimumOxygenPartialPressure", 0.16, 0.01, 1.0);
        // minimumOxygenPartialPressure tops out at 1.0 and this one starts at 1.01, so the
        // configured minimum is always below the maximum.
        MAX_OXYGEN = builder.defineInRange("maximumOxygenPartialPressure", 1.4, 1.01, 10.0);
        // Stored as a nitrogen pressure threshold. The range allows any positive value from 0.1 up
        // to 1000.
        NARCOSIS_START = builder.defineInRange("narcosisNitrogenPressure", 3.2, 0.1, 1000.0);
        HYPOXIA_RATE = builder.defineInRange("hypoxiaDepletionPerSecond", 7.0, 0.1, 100.0);
        RECOVERY_RATE = builder.defineInRange("oxygenRecoveryPerSecond", 5.0, 0.1, 100.0);
        SUDDEN_PRESSURE_INJURY = builder.comment("Unprotected rapid compression causes injury even with no breathing supply.")
                .define("suddenPressureInjury", true);
        PRESSURE_SHOCK_DELTA = builder.defineInRange("pressureShockDelta", 4.0, 0.1, 1000.0);
        CATASTROPHIC_PRESSURE = builder.comment("Extreme sudden exposure can be fatal; not a literal whole-body implosion model.")
                .define("catastrophicPressureExposure", true);
        CATASTROPHIC_DELTA = builder.defineInRange("catastrophicPressureDelta", 12.0, 0.1, 1000.0);
        CATASTROPHIC_EXCESS = builder.defineInRange("catastrophicPressureExcess", 8.0, 0.1, 1000.0);
        BLOOD_PARTICLES = builder.define("pressureBloodParticles", true);
        // Defined here rather than next to blocksPerAtmosphere. The field order above does not
        // decide where a key sits in the spec; the order of define calls does.
        GAS_PER_SECOND = builder.defineInRange("gasPerSecondAtSurface", 8.0, 0.1, 100.0);
        // Unlike decompressionRate, this scale applies to gas uptake as well as release.
        SIMULATION_RATE = builder.comment("Scales all tissue time. Use decompressionRate to shorten stops without faster loading.")
                .defineInRange("tissueRate", 1.0, 0.1, 10.0);
        DECOMPRESSION_RATE = builder.comment("Off-gassing speed only, multiplied by tissueRate. Does not accelerate gas uptake.",
                        "6 gives short game-friendly stops; 1 restores the previous off-gassing pace.")
                .defineInRange("decompressionRate", 6.0, 0.1, 60.0);
        DEPTH_HOLD = builder.comment("Allow the depth-hold hotkey with diving equipment, a computer and breathing gas.")
                .define("allowDepthHold", true);
        // The lower bound of 0.0 allows damage to be scaled to nothing while the simulation keeps
        // running.
        DAMAGE_MULTIPLIER = builder.defineInRange("damageMultiplier", 1.0, 0.0, 10.0);
        SAFE_ASCENT = builder.defineInRange("maximumAscentBlocksPerSecond", 0.75, 0.1, 10.0);
        SURFACE_SEARCH_LIMIT = builder.comment("Bounded local surface search, cached per diver for five seconds.")
                .defineInRange("surfaceSearchLimit", 2048, 64, 8192);
        // Keys from here until pop() are nested under "sediment". That is why "enabled" can be
        // reused without clashing with the top-level master switch.
        builder.push("sediment");
        SEDIMENT_DISTURBANCES = builder.define("enabled", true);
        SEDIMENT_MINING = builder.define("mining", true);
        SEDIMENT_MOVEMENT = builder.define("bottomMovement", true);
        SEDIMENT_RADIUS = builder.defineInRange("cloudRadius", 3.5, 0.5, 10.0);
        SEDIMENT_LIFETIME = builder.defineInRange("cloudLifetimeSeconds", 18.0, 2.0, 120.0);
        SEDIMENT_MINING_DENSITY = builder.defineInRange("miningDensity", 0.9, 0.0, 4.0);
        SEDIMENT_MOVEMENT_DENSITY = builder.defineInRange("movementDensity", 0.3, 0.0, 4.0);
        SEDIMENT_MAXIMUM_DENSITY = builder.defineInRange("maximumOverlapDensity", 2.0, 0.1, 8.0);
        SEDIMENT_RANGE = builder.defineInRange("nearbyRange", 48.0, 8.0, 96.0);
        SEDIMENT_HEIGHT = builder.defineInRange("maximumHeightAboveBed", 1.8, 0.5, 4.0);
        // The quarter threshold mentioned in the comment is applied by the code that reads this
        // value. With the default 0.035, bottom walking would need about 0.00875 blocks per tick.
        SEDIMENT_MINIMUM_SPEED = builder.comment("Blocks per tick. Walking on the bottom uses one quarter of this threshold.")
                .defineInRange("minimumMovementSpeed", 0.035, 0.005, 0.5);
        SEDIMENT_CAREFUL_MULTIPLIER = builder.defineInRange("carefulMovementMultiplier", 0.4, 0.0, 1.0);
        SEDIMENT_FINS_MULTIPLIER = builder.comment("Reduces newly disturbed sediment while diving fins are worn.")
                .defineInRange("finsMultiplier", 0.65, 0.0, 1.0);
        // Ticks, not seconds. The minimum of 4 limits how often movement can be checked.
        SEDIMENT_INTERVAL = builder.defineInRange("movementIntervalTicks", 12, 4, 100);
        SEDIMENT_CLOUD_LIMIT = builder.defineInRange("maximumClouds", 12, 1, 32);
        // Must balance the push above before build(), or later keys would stay nested under
        // "sediment".
        builder.pop();
        // Everything defined so far is frozen into SERVER. Later define calls go to the new
        // builder.
        SERVER = builder.build();

        // A fresh builder, so the client spec starts with no server keys and can reuse names such
        // as "sediment".
        builder = new ForgeConfigSpec.Builder();
        HUD = builder.define("showHud", true);
        ORBIT_CAMERA = builder.comment("Add an independent swimming orbit view after the normal front view in the perspective cycle.")
                .define("swimmingOrbitCamera", true);
        HUD_X = builder.defineInRange("hudX", 8, 0, 4096);
        HUD_Y = builder.defineInRange("hudY", 8, 0, 4096);
        VISUAL_EFFECTS = builder.define("visualAndSoundEffects", true);
        // Limited to 0 to 1, so it can only weaken effects, never amplify them.
        EFFECT_INTENSITY = builder.defineInRange("effectIntensity", 1.0, 0.0, 1.0);
        EYELID_EFFECTS = builder.define("eyelidBlinks", true);
        BLOOD_EFFECTS = builder.define("pressureBloodOverlay", true);
        CAMERA_EFFECTS = builder.define("cameraSway", true);
        SOUND_EFFECTS = builder.define("distressSounds", true);
        REDUCED_MOTION = builder.comment("Use steady vision changes; disable camera sway and animated distortion/pulses.")
                .define("reducedMotion", false);
        // Nesting lets the shader switch use the plain key "enabled" again.
        builder.push("shaders");
        SHADER_EFFECTS = builder.comment("World-only post processing. Menus and the dive computer remain sharp.")
                .define("enabled", true);
        SHADER_INTENSITY = builder.defineInRange("intensity", 1.0, 0.0, 1.0);
        SHADER_QUALITY = builder.comment("LOW uses fewer blur samples and omits colour separation.")
                .defineEnum("quality", ShaderQuality.HIGH);
        // Default 0.75 sits between uniform distortion (0) and distortion concentrated fully at
        // the edges (1).
        SHADER_CENTER_CALM = builder.comment("0 affects the whole view equally; 1 concentrates distortion/blur at the edges.")
                .defineInRange("centerCalm", 0.75, 0.0, 1.0);
        HYPOXIA_SHADER = builder.define("hypoxia", true);
        NARCOSIS_SHADER = builder.define("narcosis", true);
        TOXICITY_SHADER = builder.define("oxygenToxicity", true);
        DECOMPRESSION_SHADER = builder.define("decompressionSickness", true);
        PRESSURE_SHADER = builder.define("pressureInjury", true);
        SHADER_PACK_FALLBACK = builder.comment("Automatically use overlays while an Iris shader pack is active, or with Oculus.")
                .define("shaderPackFallback", true);
        SHADER_OVERLAY_FALLBACK = builder.comment("Retain gentle condition-specific edge cues if post processing is unavailable.")
                .define("overlayFallback", true);
        builder.pop();
        builder.push("computer");
        COMPUTER_ALARMS = builder.comment("One quiet tone when a warning appears; urgent escalation can interrupt the cooldown.")
                .define("alarms", true);
        ALARM_VOLUME = builder.defineInRange("alarmVolume", 0.15, 0.0, 1.0);
        // Whole seconds, from 1 to 300. The default of 8 means at most one routine tone per eight
        // seconds unless urgent escalation interrupts.
        ALARM_COOLDOWN = builder.defineInRange("alarmCooldownSeconds", 8, 1, 300);
        builder.pop();
        // "transitionSeconds" appears both here and under "ambience". The two do not collide
        // because each lives under its own section path.
        builder.push("acoustics");
        EQUIPMENT_BREATHING = builder.define("equipmentBreathing", true);
        BREATHING_VOLUME = builder.defineInRange("breathingVolume", 0.28, 0.0, 1.0);
        EXHAUST_BUBBLES = builder.comment("Exhalation particles. The server breathingBubbles switch also applies.")
                .define("exhaustBubbles", true);
        NEARBY_DIVERS = builder.define("nearbyDivers", true);
        // Multiplies only other divers' breathing. The range caps it at full volume.
        NEARBY_BREATHING_VOLUME = builder.comment("Multiplier for other divers; distance attenuation also applies.")
                .defineInRange("nearbyBreathingVolume", 0.45, 0.0, 1.0);
        SOUND_FILTERING = builder.comment("Disable when another acoustic mod handles air/water transmission.", "Equipment breathing and exhaust remain independently available.")
                .define("soundFiltering", true);
        FILTERING_STRENGTH = builder.defineInRange("filteringStrength", 0.8, 0.0, 1.0);
        ACOUSTIC_TRANSITION = builder.comment("Seconds to blend across the surface or into an air pocket.")
                .defineInRange("transitionSeconds", 0.35, 0.05, 3.0);
        builder.pop();
        builder.push("ambience");
        DEEP_WATER_AMBIENCE = builder.comment("Subtle underwater audio. Marine snow and bioluminescence have separate switches.")
                .define("sounds", true);
        AMBIENT_VOLUME = builder.defineInRange("ambientVolume", 0.10, 0.0, 1.0);
        AMBIENT_FREQUENCY = builder.comment("Occasional sound frequency multiplier. 0 disables occasional sounds; continuous wash remains.")
                .defineInRange("soundFrequency", 1.0, 0.0, 3.0);
        SHALLOW_AMBIENT_DEPTH = builder.defineInRange("shallowDepth", 8.0, 0.0, 4096.0);
        // The ranges overlap, so the spec itself accepts a deepDepth below shallowDepth, for
        // example 4 against the default 8.
        DEEP_AMBIENT_DEPTH = builder.comment("Depth of the deep-water soundscape. Values below shallowDepth are safely clamped.")
                .defineInRange("deepDepth", 48.0, 1.0, 8192.0);
        AMBIENCE_TRANSITION = builder.defineInRange("transitionSeconds", 1.2, 0.1, 10.0);
        MARINE_SNOW = builder.define("marineSnow", true);
        MARINE_SNOW_DEPTH = builder.defineInRange("marineSnowStartDepth", 24.0, 0.0, 8192.0);
        MARINE_SNOW_DENSITY = builder.defineInRange("particleDensity", 0.7, 0.0, 1.0);
        AMBIENCE_PARTICLE_LIMIT = builder.comment("Strict combined cap for marine snow and luminous specks. 0 disables both.",
                        "Minecraft's decreased/minimal particle settings further reduce this budget.")
                .defineInRange("particleLimit", 64, 0, 256);
        BIOLUMINESCENCE = builder.comment("Rare faint blue-green specks in ocean-tagged biomes. At most two are alive at once.")
                .define("bioluminescence", true);
        builder.pop();
        // Separate from the server's "sediment" section, since this builder belongs to the client
        // spec.
        builder.push("sediment");
        SEDIMENT_PARTICLES = builder.comment("Temporary particle plumes only. Does not change biome fog or shader packs.")
                .define("particles", true);
        SEDIMENT_PARTICLE_LIMIT = builder.defineInRange("particleLimit", 200, 0, 1000);
        // Zero is allowed, which lets no new sediment particles be attempted in a tick.
        SEDIMENT_SPAWN_BUDGET = builder.defineInRange("spawnAttemptsPerTick", 8, 0, 32);
        SEDIMENT_COLOR = builder.comment("Sediment RGB as a decimal integer; default is hexadecimal 97856A.")
                .defineInRange("color", 0x97856A, 0, 0xFFFFFF);
        builder.pop();
        builder.push("underwaterParticles");
        UNDERWATER_PARTICLE_LIMIT = builder.comment("Shared hard cap for sediment, marine snow and bioluminescence.",
                        "Breathing exhaust and other mods' particles retain their own controls.")
                .defineInRange("combinedLimit", 256, 0, 1024);
        builder.pop();
        // Must run before build() so the lamp keys become part of CLIENT. LampConfig decides where
        // in the spec they go.
        LampConfig.define(builder);
        CLIENT = builder.build();
    }

    /**
     * Private so nothing can instantiate a class that only holds static state.
     */
    private DivingConfig() {
    }

    /**
     * Returns a fixed multiplier per preset: ARCADE gives 0.45, STANDARD 1.0, HARDCORE 1.6. The
     * switch expression has no default, so adding a Difficulty constant without a case here stops
     * the code from compiling.
     */
    public static double severity() {
        return switch (PRESET.get()) {
            case ARCADE -> 0.45;
            case STANDARD -> 1.0;
            case HARDCORE -> 1.6;
        };
    }

    /**
     * Builds the global profile from current values first. For example, with LINEAR and the
     * defaults it gets scale 10.0, reference 21.0, exponent 1.35 and a null surface, because
     * surfaceMode is LOCAL_WATER. It then scans every override entry in order, and each entry
     * whose dimension equals the argument replaces the result. With an empty override list, the
     * global profile is returned unchanged. Entries are parsed again on every call; nothing is
     * cached.
     */
    public static PressureProfile pressureProfile(ResourceLocation dimension) {
        // The mode is read twice: once as the profile's mode and once to choose between
        // blocksPerAtmosphere and referenceOceanDepth as the scale argument.
        PressureProfile result = new PressureProfile(PRESSURE_MODE.get(), PRESSURE_MODE.get() == PressureProfile.Mode.LINEAR
                ? BLOCKS_PER_ATM.get() : REFERENCE_DEPTH.get(), REFERENCE_PRESSURE.get(),
                PRESSURE_EXPONENT.get(), SURFACE_MODE.get() == SurfaceMode.FIXED ? FIXED_SURFACE_Y.get() : null);
        // Does not break on a match. If two entries name minecraft:overworld, the second replaces
        // the first.
        for (String entry : DIMENSION_PROFILES.get()) {
            // Every entry is parsed, even ones for other dimensions, before the dimension is
            // compared.
            PressureProfile.DimensionOverride override = PressureProfile.parse(entry);
            if (override.dimension().equals(dimension)) result = override.profile();
        }
        return result;
    }

    /**
     * Returns true whenever the mod is disabled, so it never restricts Create then. With the mod
     * enabled, the result follows createHelmetNightVision. For example, enabled true and the
     * default false gives false, so helmet vision is blocked.
     */
    public static boolean allowCreateHelmetVision() {
        return !ENABLED.get() || CREATE_HELMET_NIGHT_VISION.get();
    }
}
