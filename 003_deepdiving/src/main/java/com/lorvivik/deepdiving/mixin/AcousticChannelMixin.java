package com.lorvivik.deepdiving.mixin;

import com.lorvivik.deepdiving.client.audio.AcousticChannel;
import com.lorvivik.deepdiving.client.audio.DirectSoundFilter;
import com.mojang.blaze3d.audio.Channel;

import org.lwjgl.openal.AL10;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives every OpenAL source a direct filter.  The gain the filter reports is kept and multiplied into the
 * channel volume, both when vanilla sets the volume and when the filter amount changes.
 */
@Mixin(Channel.class)
public abstract class AcousticChannelMixin implements AcousticChannel {
    @Unique private final DirectSoundFilter deepdiving$directFilter = new DirectSoundFilter();
    /**
     * This starts at 1 so that a gain change arriving before any setVolume call scales full
     * volume.
     */
    @Unique private float deepdiving$baseVolume = 1.0F;
    /**
     * This holds the last gain reported by the filter; at 1 the volume passes through unchanged.
     */
    @Unique private float deepdiving$fallbackGain = 1.0F;

    @Accessor("source") protected abstract int deepdiving$source();

    @ModifyVariable(method = "setVolume", at = @At("HEAD"), argsOnly = true)
    private float deepdiving$volume(float volume) {
        deepdiving$baseVolume = volume;
        // Remember the mixer volume so a later filter gain change can be reapplied on top of it.
        return volume * deepdiving$fallbackGain;
    }

    @Override
    public void deepdiving$filter(float amount) {
        int source = deepdiving$source();
        float gain = deepdiving$directFilter.apply(source, amount);
        // AL_GAIN is written only when the filter gain changes, so ticks with a steady amount make
        // no OpenAL call.
        if (gain != deepdiving$fallbackGain) {
            deepdiving$fallbackGain = gain;
            AL10.alSourcef(source, AL10.AL_GAIN, deepdiving$baseVolume * gain);
        }
    }

    /**
     * Because this runs at HEAD, the filter is cleared before the rest of destroy runs.
     */
    @Inject(method = "destroy", at = @At("HEAD"))
    private void deepdiving$releaseFilter(CallbackInfo callback) {
        deepdiving$directFilter.clear(deepdiving$source());
    }
}
