/*
 * Runs the submerged player's ambience once per client tick: it decides whether the local player
 * is eligible (config on, alive, not spectating, eyes in water, not in a dry compartment), eases
 * several shared static blend values toward targets derived from that and the sampled depth, then
 * drives two looping sound layers, an occasional distant cue and a capped set of drifting
 * particles. Every piece of state is static and is wiped by reset whenever the level or player
 * object changes. Particles read particleVisibility back each tick. The layer numbers 0, 1 and 2
 * given to AmbientSound match the cases of soundGain.
 */
package com.lorvivik.deepdiving.client.ambience;

import com.lorvivik.deepdiving.client.ClientRegistration;
import com.lorvivik.deepdiving.client.UnderwaterParticleBudget;
import com.lorvivik.deepdiving.compat.DeepSeasCompatibility;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.network.DivingPackets;
import com.lorvivik.deepdiving.presentation.AmbienceMath;
import com.lorvivik.deepdiving.presentation.SoundTransmission;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Ambient sound and particle director for the submerged player. */
@EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class DeepWaterAmbience {
    /**
     * Shared randomness for cue timing, cue direction, particle placement and the bioluminescence
     * roll.
     */
    private static final RandomSource random = RandomSource.create();
    /**
     * Particles spawned here and still tracked; trimming with removeLast drops the most recently
     * added first.
     */
    private static final List<MarineSnowParticle> particles = new ArrayList<>();
    /**
     * Compared by identity each tick so that a world or player switch triggers reset.
     */
    private static ClientLevel previousLevel;
    private static Player previousPlayer;

    /**
     * Replaced on reset, so any state the sampler keeps starts fresh in a new world.
     */
    private static AmbienceDepth depthSampler = new AmbienceDepth();
    private static AmbientSound shallowLoop;
    private static AmbientSound deepLoop;
    private static AmbientSound distantCue;

    private static float immersion;
    private static float audioPresence;
    private static float deepBlend;
    private static float snowBlend;
    /**
     * Multiplier on every sound gain: 1 means no ducking, and it eases toward 0.35 while the
     * server snapshot reports warnings.
     */
    private static float warningDuck = 1f;
    /**
     * Fractional spawn allowance that builds up across ticks, capped at 2.
     */
    private static double spawnCredit;
    /**
     * Ticks left before a distant cue; 0 means no cue is scheduled yet.
     */
    private static int cueDelay;
    /**
     * Post-decremented each tick; the loops are rechecked once it has passed zero.
     */
    private static int soundRetry;

    private DeepWaterAmbience() {}

    /** Stops sounds, clears every ambient particle and resets the blend state. */
    public static void reset() {
        SoundManager sounds = Minecraft.getInstance().getSoundManager();
        // The array tolerates layers that were never started.
        for (AmbientSound sound : new AmbientSound[]{shallowLoop, deepLoop, distantCue}) {
            if (sound != null) sounds.stop(sound);
        }
        // Particles are removed from the particle engine as well, not only from this list.
        particles.forEach(Particle::remove);
        particles.clear();
        shallowLoop = deepLoop = distantCue = null;
        depthSampler = new AmbienceDepth();
        immersion = audioPresence = deepBlend = snowBlend = 0;
        spawnCredit = 0;
        warningDuck = 1f;
        cueDelay = soundRetry = 0;
    }

    /** Advances all ambient processing exactly once per client tick. */
    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Checked before the null test so that leaving a world (level becomes null) still stops
        // sounds and clears particles.
        if (mc.level != previousLevel || mc.player != previousPlayer) {
            reset();
            previousLevel = mc.level;
            previousPlayer = mc.player;
        }
        // While paused, every blend stays frozen.
        if (mc.level == null || mc.player == null || mc.isPaused()) return;

        boolean eligible = DivingConfig.ENABLED.get()
                && mc.player.isAlive()
                && !mc.player.isSpectator()
                && mc.player.isEyeInFluid(FluidTags.WATER)
                && !DeepSeasCompatibility.inDryCompartment(mc.player);
        // Depth is sampled only while eligible.
        double depth = eligible ? depthSampler.sample(mc.player) : 0;
        double transition = DivingConfig.AMBIENCE_TRANSITION.get();

        immersion = SoundTransmission.approach(immersion, eligible ? 1f : 0f, transition);
        // Audio target is 1 only when deep-water ambience is enabled and its volume is above zero.
        float audible = DivingConfig.DEEP_WATER_AMBIENCE.get() && DivingConfig.AMBIENT_VOLUME.get() > 0
                ? 1f : 0f;
        audioPresence = SoundTransmission.approach(audioPresence,
                eligible ? audible : 0f, transition);
        // Depth blends update only while eligible, so they keep their last values after surfacing;
        // immersion and audioPresence still fade to zero and mute everything.
        if (eligible) {
            deepBlend = SoundTransmission.approach(deepBlend,
                    AmbienceMath.depthBlend(depth, DivingConfig.SHALLOW_AMBIENT_DEPTH.get(),
                            DivingConfig.DEEP_AMBIENT_DEPTH.get()), transition);
            snowBlend = SoundTransmission.approach(snowBlend,
                    AmbienceMath.depthBlend(depth, DivingConfig.MARINE_SNOW_DEPTH.get(),
                            DivingConfig.DEEP_AMBIENT_DEPTH.get()), transition);
        }
        DivingPackets.Snapshot state = ClientRegistration.snapshot;
        // Uses a fixed rate of 0.4 rather than the configured transition.
        warningDuck = SoundTransmission.approach(warningDuck,
                state != null && state.warnings() != 0 ? 0.35f : 1f, 0.4);

        updateSounds(mc, eligible);
        updateParticles(mc, eligible);
    }

    /** Returns the gain of one sound layer, ducked while warnings are active. */
    static float soundGain(int layer) {
        // Layer 0 is the shallow loop, 1 the deep loop, anything else the cue. With deepBlend
        // 0.25, presence 1 and ducking 0.35, layer 0 gives 0.75·0.65·0.35 ≈ 0.171 and layer 1
        // gives 0.25·0.55·0.35 ≈ 0.048. The 0.001 floor keeps a faded layer's gain above zero.
        float mix = switch (layer) {
            case 0 -> Math.max(0.001f, 1 - deepBlend) * 0.65f;
            case 1 -> Math.max(0.001f, deepBlend) * 0.55f;
            default -> 0.45f;
        };
        return audioPresence * mix * warningDuck;
    }

    /** Returns desired opacity for one particle family. */
    static float particleVisibility(boolean luminescence) {
        // With no world seen, particles get zero visibility and remove themselves.
        if (previousLevel == null) return 0;
        return luminescence
                ? DivingConfig.BIOLUMINESCENCE.get() ? immersion * deepBlend : 0
                : DivingConfig.MARINE_SNOW.get()
                && DivingConfig.MARINE_SNOW_DENSITY.get() > 0 ? immersion * snowBlend : 0;
    }

    private static void updateSounds(Minecraft mc, boolean eligible) {
        SoundManager sounds = mc.getSoundManager();
        // Sounds stop once presence has faded out fully or the ambient volume slider is zero; the
        // pending cue is dropped too.
        if (audioPresence <= 0f || mc.options.getSoundSourceVolume(SoundSource.AMBIENT) <= 0f) {
            stopSounds();
            cueDelay = 0;
            return;
        }

        // Compared before decrementing, so after being set to 40 the check runs again 41 ticks
        // later; after reset it is 0, so the loops start on the first tick.
        if (soundRetry-- <= 0) {
            if (shallowLoop == null || shallowLoop.isStopped() || !sounds.isActive(shallowLoop)) {
                shallowLoop = new AmbientSound(mc.level, "shallow_water_wash", 0, Vec3.ZERO);
                sounds.play(shallowLoop);
            }
            if (deepLoop == null || deepLoop.isStopped() || !sounds.isActive(deepLoop)) {
                deepLoop = new AmbientSound(mc.level, "deep_water_wash", 1, Vec3.ZERO);
                sounds.play(deepLoop);
            }
            soundRetry = 40;
        }

        // When not eligible the loops keep playing while audioPresence fades out, but no new cue
        // is scheduled.
        if (!eligible || DivingConfig.AMBIENT_FREQUENCY.get() <= 0) {
            cueDelay = 0;
            return;
        }
        // The countdown pauses while a cue is still playing.
        if (distantCue != null && sounds.isActive(distantCue)) return;
        // Scheduling a delay consumes the tick, so a cue never plays on the tick it is scheduled.
        if (cueDelay <= 0) {
            cueDelay = AmbienceMath.cueDelay(deepBlend > .5f,
                    DivingConfig.AMBIENT_FREQUENCY.get(), random.nextDouble());
            return;
        }
        // If playDistantCue bails out, cueDelay is already 0 and a new delay is scheduled on the
        // next tick.
        if (--cueDelay == 0) playDistantCue(mc);
    }

    private static void stopSounds() {
        SoundManager sounds = Minecraft.getInstance().getSoundManager();
        for (AmbientSound sound : new AmbientSound[]{shallowLoop, deepLoop, distantCue}) {
            if (sound != null) sounds.stop(sound);
        }
        shallowLoop = deepLoop = distantCue = null;
    }

    private static void playDistantCue(Minecraft mc) {
        boolean deep = deepBlend > .5f;
        // Deep cues play only in ocean biomes.
        if (deep && !ocean(mc)) return;
        Vec3 eye = mc.player.getEyePosition();
        double angle = random.nextDouble() * Math.PI * 2;
        // The source sits 18 blocks away horizontally at a random angle, and 3 blocks below eye
        // level when deep.
        Vec3 source = eye.add(Math.cos(angle) * 18, deep ? -3 : 0, Math.sin(angle) * 18);
        // The cue is skipped unless its source is in clear water connected to the player.
        if (!AmbienceWater.clearWater(mc.level, source)
                || !AmbienceWater.connected(mc.level, mc.player, source)) return;
        distantCue = new AmbientSound(mc.level,
                deep ? "distant_ocean" : "surface_activity", 2, source);
        mc.getSoundManager().play(distantCue);
    }

    private static boolean ocean(Minecraft mc) {
        var biome = mc.level.getBiome(BlockPos.containing(mc.player.getEyePosition()));
        return biome.is(BiomeTags.IS_OCEAN) || biome.is(BiomeTags.IS_DEEP_OCEAN);
    }

    private static void updateParticles(Minecraft mc, boolean eligible) {
        // Drops particles that have already removed themselves.
        particles.removeIf(particle -> !particle.isAlive());
        int desired = DivingConfig.AMBIENCE_PARTICLE_LIMIT.get();
        ParticleStatus status = mc.options.particles().get();
        // Example: a limit of 40 becomes 10 on minimal particles and 20 on decreased.
        if (status == ParticleStatus.MINIMAL) desired /= 4;
        else if (status == ParticleStatus.DECREASED) desired /= 2;
        while (particles.size() > desired) particles.removeLast().remove();

        // Credit is cleared so spawning does not burst when conditions return.
        if (!eligible || desired == 0 || UnderwaterParticleBudget.remaining() == 0) {
            spawnCredit = 0;
            return;
        }

        // The chance per tick is deepBlend/500, at most 0.2% at full depth, and no more than 2
        // tracked luminous particles exist at once.
        if (DivingConfig.BIOLUMINESCENCE.get() && deepBlend > .1f && ocean(mc)
                && particles.size() < desired && random.nextFloat() < deepBlend / 500
                && particles.stream().filter(MarineSnowParticle::luminous).count() < 2) {
            spawnParticle(mc, true);
        }

        int target = DivingConfig.MARINE_SNOW.get()
                ? AmbienceMath.particleTarget(desired,
                        DivingConfig.MARINE_SNOW_DENSITY.get(), snowBlend) : 0;
        // Credit grows by target/180 per tick: a target of 90 adds 0.5, giving one snow spawn
        // every two ticks. At most 2 spawn per tick, only while the count is below both target and
        // desired, and credit is spent even when placement fails.
        spawnCredit = Math.min(2, spawnCredit + target / 180.0);
        for (int spawns = Math.min(2, (int) spawnCredit);
                spawns > 0 && particles.size() < Math.min(target, desired); spawns--) {
            spawnCredit--;
            spawnParticle(mc, false);
        }
    }

    private static void spawnParticle(Minecraft mc, boolean luminous) {
        Vec3 eye = mc.player.getEyePosition();
        // Random offset of ±8 blocks horizontally and ±4 vertically around the eye.
        Vec3 target = eye.add((random.nextDouble() - .5) * 16,
                (random.nextDouble() - .5) * 8, (random.nextDouble() - .5) * 16);
        // Rejects points within 1 block of the eye or outside clear water connected to the player.
        if (eye.distanceToSqr(target) < 1 || !AmbienceWater.clearWater(mc.level, target)
                || !AmbienceWater.connected(mc.level, mc.player, target)) return;
        if (!(mc.getTextureManager().getTexture(TextureAtlas.LOCATION_PARTICLES)
                instanceof TextureAtlas atlas)) return;
        MarineSnowParticle particle = new MarineSnowParticle(mc.level, target, atlas, luminous);
        // Tracked only if the global underwater particle budget accepts it.
        if (UnderwaterParticleBudget.add(particle)) particles.add(particle);
    }
}
