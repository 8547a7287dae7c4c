/*
 * Drives the client-side deep-water presentation: looping water sounds, occasional distant cues
 * and marine-snow or luminous particles around the local player. Each client tick ends in tick(),
 * which resets everything whenever the level or player object changes. It then eases the shared
 * blend values (immersion, audioPresence, deepBlend, snowBlend, warningDuck) toward targets taken
 * from the player's state, the sampled depth and the config. Finally it runs updateSounds and
 * updateParticles, which read those values. The sounds and particles read the same static state
 * back through soundGain and particleVisibility.
 */
package com.lorvivik.deepdiving.client.ambience;

import com.lorvivik.deepdiving.client.ClientRegistration;
import com.lorvivik.deepdiving.client.UnderwaterParticleBudget;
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
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Governs deep-water loops, cues, snow and luminous presentation. */
@Mod.EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class DeepWaterAmbience {
    private static final RandomSource random = RandomSource.m_216327_();
    private static final List<MarineSnowParticle> particles = new ArrayList<>();
    private static ClientLevel previousLevel;
    private static Player previousPlayer;
    private static AmbienceDepth depthSampler = new AmbienceDepth();
    private static AmbientSound shallowLoop;
    private static AmbientSound deepLoop;
    private static AmbientSound distantCue;
    private static float immersion, audioPresence, deepBlend, snowBlend;
    /**
     * 1 means no ducking; it eases toward 0.35 while the server snapshot reports warnings.
     */
    private static float warningDuck = 1f;
    private static double spawnCredit;
    private static int cueDelay, soundRetry;

    private DeepWaterAmbience() {
    }

    /**
     * Hands each tracked sound to the sound manager, dismisses tracked particles with m_107274_
     * and builds a fresh depth sampler, so no sampling history or blend carries into a new level
     * or player.
     */
    public static void reset() {
        SoundManager sounds = Minecraft.m_91087_().m_91106_();
        for (AmbientSound sound : new AmbientSound[]{shallowLoop, deepLoop, distantCue})
            if (sound != null) sounds.m_120399_(sound);
        particles.forEach(Particle::m_107274_);
        particles.clear();
        shallowLoop = null;
        deepLoop = null;
        distantCue = null;
        depthSampler = new AmbienceDepth();
        immersion = 0f;
        audioPresence = 0f;
        deepBlend = 0f;
        snowBlend = 0f;
        warningDuck = 1f;
        spawnCredit = 0.0;
        cueDelay = 0;
        soundRetry = 0;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the update runs once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // The comparison is by reference, so switching to a new level or player object, or to
        // null, triggers reset() before the new references are stored.
        if (mc.f_91073_ != previousLevel || mc.f_91074_ != previousPlayer) {
            reset();
            previousLevel = mc.f_91073_;
            previousPlayer = mc.f_91074_;
        }
        // Pausing returns before any approach call, so the blends hold their values until the game
        // resumes.
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.m_91104_()) return;
        boolean wet = DivingConfig.ENABLED.get() && mc.f_91074_.m_6084_()
                && !mc.f_91074_.m_5833_() && mc.f_91074_.m_204029_(FluidTags.f_13131_);
        double depth = wet ? depthSampler.sample(mc.f_91074_) : 0.0;
        double rate = DivingConfig.AMBIENCE_TRANSITION.get();
        immersion = SoundTransmission.approach(immersion, wet ? 1f : 0f, rate);
        audioPresence = SoundTransmission.approach(audioPresence,
                wet && DivingConfig.DEEP_WATER_AMBIENCE.get()
                        && DivingConfig.AMBIENT_VOLUME.get() > 0.0 ? 1f : 0f, rate);
        // The depth blends change only while wet; on leaving water they keep their last value
        // while immersion and audioPresence fade to zero, so gains and visibility fade out
        // smoothly.
        if (wet) {
            deepBlend = SoundTransmission.approach(deepBlend,
                    AmbienceMath.depthBlend(depth, DivingConfig.SHALLOW_AMBIENT_DEPTH.get(),
                            DivingConfig.DEEP_AMBIENT_DEPTH.get()), rate);
            snowBlend = SoundTransmission.approach(snowBlend,
                    AmbienceMath.depthBlend(depth, DivingConfig.MARINE_SNOW_DEPTH.get(),
                            DivingConfig.DEEP_AMBIENT_DEPTH.get()), rate);
        }
        DivingPackets.Snapshot snapshot = ClientRegistration.snapshot;
        // Uses a fixed rate of 0.4 instead of the configured transition rate.
        warningDuck = SoundTransmission.approach(warningDuck,
                snapshot == null || snapshot.warnings() == 0 ? 1f : 0.35f, 0.4);
        updateSounds(mc, wet);
        updateParticles(mc, wet);
    }

    /**
     * Layer 0 is the shallow loop, layer 1 the deep loop and anything else the distant cue. With
     * deepBlend 0.25 and both other factors at 1, layer 0 gets 0.65 × 0.75 = 0.4875 and layer 1
     * gets 0.55 × 0.25 = 0.1375. The 0.001 floor keeps a loop just above zero at either extreme.
     */
    static float soundGain(int layer) {
        float mix = layer == 0 ? 0.65f * Math.max(0.001f, 1f - deepBlend)
                : layer == 1 ? 0.55f * Math.max(0.001f, deepBlend) : 0.45f;
        return audioPresence * mix * warningDuck;
    }

    /**
     * Returns zero before any level has been tracked; otherwise luminous particles scale with
     * deepBlend and snow with snowBlend.
     */
    static float particleVisibility(boolean luminous) {
        if (previousLevel == null) return 0f;
        if (luminous)
            return DivingConfig.BIOLUMINESCENCE.get() ? immersion * deepBlend : 0f;
        return DivingConfig.MARINE_SNOW.get() && DivingConfig.MARINE_SNOW_DENSITY.get() > 0.0
                ? immersion * snowBlend : 0f;
    }

    private static void updateSounds(Minecraft mc, boolean wet) {
        SoundManager sounds = mc.m_91106_();
        // Sounds stop when presence has faded out or the options report zero for the AMBIENT
        // source; cueDelay is cleared so a fresh delay is drawn later.
        if (audioPresence <= 0f || mc.f_91066_.m_92147_(SoundSource.AMBIENT) <= 0f) {
            stopSounds();
            cueDelay = 0;
            return;
        }
        // Post-decrement: after soundRetry is set to 40 the loops are rechecked only every 41
        // ticks. After reset() it is 0, so the first audible tick checks at once.
        if (soundRetry-- <= 0) {
            // A loop is rebuilt when missing, when it reports m_7801_, or when the manager's
            // m_120403_ check no longer finds it.
            if (shallowLoop == null || shallowLoop.m_7801_() || !sounds.m_120403_(shallowLoop)) {
                shallowLoop = new AmbientSound(mc.f_91073_, "shallow_water_wash", 0, Vec3.f_82478_);
                sounds.m_120367_(shallowLoop);
            }
            if (deepLoop == null || deepLoop.m_7801_() || !sounds.m_120403_(deepLoop)) {
                deepLoop = new AmbientSound(mc.f_91073_, "deep_water_wash", 1, Vec3.f_82478_);
                sounds.m_120367_(deepLoop);
            }
            soundRetry = 40;
        }
        // Distant cues need the player in water and a positive frequency; both loops keep running
        // regardless.
        if (!wet || DivingConfig.AMBIENT_FREQUENCY.get() <= 0.0) {
            cueDelay = 0;
            return;
        }
        // Never starts a second cue while one is still playing.
        if (distantCue != null && sounds.m_120403_(distantCue)) return;
        // A zero delay means none is pending: draw one and start counting on the next tick.
        if (cueDelay <= 0) {
            cueDelay = AmbienceMath.cueDelay(deepBlend > 0.5f,
                    DivingConfig.AMBIENT_FREQUENCY.get(), random.m_188500_());
            return;
        }
        // When the countdown reaches exactly zero the cue plays; the next tick then draws a new
        // delay.
        if (--cueDelay == 0) playDistantCue(mc);
    }

    private static void stopSounds() {
        SoundManager sounds = Minecraft.m_91087_().m_91106_();
        for (AmbientSound sound : new AmbientSound[]{shallowLoop, deepLoop, distantCue})
            if (sound != null) sounds.m_120399_(sound);
        shallowLoop = null;
        deepLoop = null;
        distantCue = null;
    }

    private static void playDistantCue(Minecraft mc) {
        // The same 0.5 threshold chooses both the cue delay and the cue kind.
        boolean deep = deepBlend > 0.5f;
        if (deep && !ocean(mc)) return;
        Vec3 eye = mc.f_91074_.m_146892_();
        double angle = random.m_188500_() * Math.PI * 2.0;
        // The origin is 18 blocks out horizontally at a random angle, 3 blocks below eye level for
        // deep cues. For example, angle 0 gives eye + (18, -3, 0).
        Vec3 origin = eye.m_82520_(Math.cos(angle) * 18.0, deep ? -3.0 : 0.0, Math.sin(angle) * 18.0);
        if (!AmbienceWater.clearWater(mc.f_91073_, origin)
                || !AmbienceWater.connected(mc.f_91073_, mc.f_91074_, origin)) return;
        distantCue = new AmbientSound(mc.f_91073_, deep ? "distant_ocean" : "surface_activity", 2, origin);
        mc.m_91106_().m_120367_(distantCue);
    }

    private static boolean ocean(Minecraft mc) {
        // Uses the biome at the block containing the player's eye.
        Holder<Biome> biome = mc.f_91073_.m_204166_(BlockPos.m_274446_(mc.f_91074_.m_146892_()));
        return biome.m_203656_(BiomeTags.f_207603_) || biome.m_203656_(BiomeTags.f_207602_);
    }

    private static void updateParticles(Minecraft mc, boolean wet) {
        // Drops particles that no longer report m_107276_, so the list tracks only live ones.
        particles.removeIf(particle -> !particle.m_107276_());
        int configured = DivingConfig.AMBIENCE_PARTICLE_LIMIT.get();
        ParticleStatus graphics = mc.f_91066_.m_231929_().m_231551_();
        // A limit of 40 becomes 10 on MINIMAL and 20 on DECREASED particle settings.
        if (graphics == ParticleStatus.MINIMAL) configured /= 4;
        else if (graphics == ParticleStatus.DECREASED) configured /= 2;
        // Trims from the end of the list, where the newest particles sit, until the scaled limit
        // fits.
        while (particles.size() > configured)
            particles.remove(particles.size() - 1).m_107274_();
        // Clearing the credit stops stored credit from causing a burst of spawns later.
        if (!wet || configured == 0 || UnderwaterParticleBudget.remaining() == 0) {
            spawnCredit = 0.0;
            return;
        }
        // At most two luminous particles exist at once. At deepBlend 1 the chance is 0.002 per
        // tick, about one spawn every 500 ticks.
        if (DivingConfig.BIOLUMINESCENCE.get() && deepBlend > 0.1f && ocean(mc)
                && particles.size() < configured && random.m_188501_() < deepBlend / 500f
                && particles.stream().filter(MarineSnowParticle::luminous).count() < 2L) {
            spawnParticle(mc, true);
        }
        int target = DivingConfig.MARINE_SNOW.get()
                ? AmbienceMath.particleTarget(configured,
                DivingConfig.MARINE_SNOW_DENSITY.get(), snowBlend) : 0;
        // Credit grows by target/180 per tick, capped at 2. A target of 36 adds 0.2, giving one
        // spawn attempt every 5 ticks. Each attempt spends a full credit, even when spawnParticle
        // rejects the position.
        spawnCredit = Math.min(2.0, spawnCredit + target / 180.0);
        int attempts = Math.min(2, (int) spawnCredit);
        for (int index = 0; index < attempts && particles.size() < Math.min(target, configured); index++) {
            spawnCredit -= 1.0;
            spawnParticle(mc, false);
        }
    }

    private static void spawnParticle(Minecraft mc, boolean luminous) {
        Vec3 eye = mc.f_91074_.m_146892_();
        // The offset lies within ±8 blocks horizontally and ±4 vertically of the eye.
        Vec3 origin = eye.m_82520_(( random.m_188500_() - 0.5) * 16.0,
                ( random.m_188500_() - 0.5) * 8.0, ( random.m_188500_() - 0.5) * 16.0);
        // Squared distance: points within one block of the eye are skipped.
        if (eye.m_82557_(origin) < 1.0) return;
        if (!AmbienceWater.clearWater(mc.f_91073_, origin)
                || !AmbienceWater.connected(mc.f_91073_, mc.f_91074_, origin)) return;
        AbstractTexture resolved = mc.m_91097_().m_118506_(TextureAtlas.f_118260_);
        if (resolved instanceof TextureAtlas atlas) {
            MarineSnowParticle particle = new MarineSnowParticle(mc.f_91073_, origin, atlas, luminous);
            // The particle is tracked only if the shared underwater budget accepts it.
            if (UnderwaterParticleBudget.add(particle)) particles.add(particle);
        }
    }
}
