/*
 * Plays one layer of deep-water ambience as a tickable sound whose level is worked out again on
 * every tick. Layers below 2 set f_119578_ and f_119582_, use no attenuation and have no practical
 * age limit. Higher layers use linear attenuation at the given origin and end after 200 ticks.
 */
package com.lorvivik.deepdiving.client.ambience;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.config.DivingConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

final class AmbientSound extends AbstractTickableSoundInstance {
    private final ClientLevel world;
    private final int layer;
    private final int maximumAge;
    private int age;

    AmbientSound(ClientLevel world, String name, int layer, Vec3 origin) {
        super(SoundEvent.m_262824_(DeepDiving.id(name)), SoundSource.AMBIENT,
                RandomSource.m_216327_());
        this.world = world;
        this.layer = layer;
        this.maximumAge = layer < 2 ? Integer.MAX_VALUE : 200;
        f_119578_ = layer < 2;
        f_119582_ = f_119578_;
        f_119580_ = f_119578_ ? SoundInstance.Attenuation.NONE : SoundInstance.Attenuation.LINEAR;
        // Starts almost silent; m_7788_ sets the real level on the first tick.
        f_119573_ = 0.0001F;
        f_119575_ = origin.f_82479_;
        f_119576_ = origin.f_82480_;
        f_119577_ = origin.f_82481_;
    }

    @Override
    public boolean m_7784_() {
        return true;
    }

    @Override
    public void m_7788_() {
        float gain = DeepWaterAmbience.soundGain(layer);
        // Ends when the client level is no longer the one the sound started in, when the age limit
        // is passed, or when the gain is zero or less.
        if (Minecraft.m_91087_().f_91073_ != world || age++ >= maximumAge
                || gain <= 0f) {
            m_119609_();
            return;
        }
        float ceiling = layer < 2 ? 0.35f : 0.18f;
        // One-shot sounds fade in over their first ticks.
        float envelope = f_119578_ ? 1f : Math.min(1f, age / 12f);
        // Example: layer 2 with a configured 0.5, gain 0.8 and age 6 gives min(0.18, 0.5) × 0.8 ×
        // 0.5 = 0.072.
        f_119573_ = Math.min(ceiling, DivingConfig.AMBIENT_VOLUME.get().floatValue())
                * gain * envelope;
    }
}
