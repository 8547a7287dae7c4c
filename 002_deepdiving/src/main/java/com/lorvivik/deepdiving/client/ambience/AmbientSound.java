/*
 * A tickable ambient sound for one ambience layer. Layers below 2 loop with no attenuation and the
 * relative flag set. Higher layers play at their source with linear attenuation for at most 200
 * ticks and fade in. Each tick recomputes the volume from the DeepWaterAmbience gain and the
 * configured volume, and stops the sound when it should end.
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

    AmbientSound(ClientLevel world, String path, int layer, Vec3 source) {
        super(
            SoundEvent.createVariableRangeEvent(DeepDiving.id(path)),
            SoundSource.AMBIENT, RandomSource.create()
        );
        this.world = world;
        this.layer = layer;
        this.maximumAge = layer < 2 ? Integer.MAX_VALUE : 200;
        this.looping = layer < 2;
        this.relative = looping;
        this.attenuation = looping
            ? SoundInstance.Attenuation.NONE : SoundInstance.Attenuation.LINEAR;
        // Starts almost silent; canStartSilent lets the sound engine start it anyway, and tick
        // raises the volume.
        this.volume = 0.0001f;
        this.x = source.x;
        this.y = source.y;
        this.z = source.z;
    }

    @Override
    public boolean canStartSilent() { return true; }

    @Override
    public void tick() {
        float gain = DeepWaterAmbience.soundGain(layer);
        // Stops when the client level has changed, the age cap is reached, or the layer's gain
        // drops to zero; age advances on every tick.
        if (
            Minecraft.getInstance().level != world
                || age++ >= maximumAge
                || gain <= 0f
        ) {
            stop();
            return;
        }
        // The configured volume is capped at 0.35 for looped layers or 0.18 otherwise, then
        // scaled. For example, config 0.5, gain 0.8 and a one-shot at age 6 give 0.18 × 0.8 × 0.5
        // = 0.072.
        float limit = layer < 2 ? 0.35f : 0.18f;
        float fade = looping ? 1f : Math.min(1f, age / 12f);
        volume = Math.min(
            limit,
            DivingConfig.AMBIENT_VOLUME.get().floatValue()
        ) * gain * fade;
    }
}
