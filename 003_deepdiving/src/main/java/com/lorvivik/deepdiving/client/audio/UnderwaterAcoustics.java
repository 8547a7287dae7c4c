package com.lorvivik.deepdiving.client.audio;

import com.lorvivik.deepdiving.client.ambience.AmbienceWater;
import com.lorvivik.deepdiving.config.DivingConfig;
import com.lorvivik.deepdiving.presentation.SoundTransmission;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.world.phys.Vec3;

/**
 * How much each playing sound is muffled by the water surface between it and the listener.
 * The listener's and each source's submersion blend over the configured transition time.
 */
public final class UnderwaterAcoustics {
    /**
     * Weak keys let sounds nobody references any more drop out without an explicit remove.
     */
    private static final Map<SoundInstance, Float> SOURCES = new WeakHashMap<>();
    private static float listener;

    private UnderwaterAcoustics() {}

    /** Advances the listener's submersion once per sound engine tick. */
    public static void tick(boolean paused) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null) {
            // Without a level, the listener and every source start over as dry.
            listener = 0.0F;
            SOURCES.clear();
            return;
        }
        // While paused, the listener keeps its current blend.
        if (paused || !DivingConfig.CLIENT.isLoaded()) return;
        Vec3 ear = client.f_91063_.m_109153_().m_90583_();
        listener = SoundTransmission.approach(listener,
                AmbienceWater.contains(client.f_91073_, ear) ? 1.0F : 0.0F,
                DivingConfig.ACOUSTIC_TRANSITION.get());
    }

    /** Muffling of one sound, 0 (clear) to the filtering strength; a starting sound takes its source state at once. */
    public static float amount(SoundInstance sound, boolean starting) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91073_ == null || !active() || sound.m_7796_()) {
            // Sounds that fail these checks are forgotten and play unfiltered.
            SOURCES.remove(sound);
            return 0.0F;
        }
        float target = AmbienceWater.contains(client.f_91073_, new Vec3(sound.m_7772_(), sound.m_7780_(), sound.m_7778_()))
                ? 1.0F : 0.0F;
        Float previous = SOURCES.get(sound);
        // A starting or unseen sound jumps straight to its target, while known sounds blend toward
        // it.
        float source = starting || previous == null ? target
                : SoundTransmission.approach(previous, target, DivingConfig.ACOUSTIC_TRANSITION.get());
        SOURCES.put(sound, source);
        // The crossing of the listener's and the source's blends is scaled by the configured
        // strength.
        return SoundTransmission.crossing(listener, source) * DivingConfig.FILTERING_STRENGTH.get().floatValue();
    }

    private static boolean active() {
        return DivingConfig.CLIENT.isLoaded() && DivingConfig.SOUND_FILTERING.get();
    }
}
