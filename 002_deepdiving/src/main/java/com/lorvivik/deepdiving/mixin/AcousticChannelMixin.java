/*
 * Gives each sound channel an extra gain factor on top of the volume the game requests, driven by
 * an underwater filter amount. The setVolume hook records the requested volume and scales it by
 * the current factor. The filter method recomputes the factor and rewrites the OpenAL gain only
 * when the factor changes. Before destroy runs, the filter is cleared.
 */
package com.lorvivik.deepdiving.mixin;

import com.lorvivik.deepdiving.client.audio.AcousticChannel;
import com.lorvivik.deepdiving.client.audio.DirectSoundFilter;
import com.mojang.blaze3d.audio.Channel;

import org.lwjgl.openal.AL10;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Channel.class)
public abstract class AcousticChannelMixin implements AcousticChannel {
    @Shadow @Final private int source;

    @Unique private final DirectSoundFilter deepdiving$directFilter = new DirectSoundFilter();
    /**
     * Last volume passed to setVolume, kept so a later filter change can reapply it; with base 0.8
     * and gain 0.5 the source gain becomes 0.4.
     */
    @Unique private float deepdiving$baseVolume = 1.0F;
    @Unique private float deepdiving$fallbackGain = 1.0F;

    @ModifyVariable(method = "setVolume", at = @At("HEAD"), argsOnly = true)
    private float deepdiving$volume(float volume) {
        deepdiving$baseVolume = volume;
        return volume * deepdiving$fallbackGain;
    }

    @Override
    public void deepdiving$filter(float amount) {
        float gain = deepdiving$directFilter.apply(source, amount);
        if (gain != deepdiving$fallbackGain) {
            deepdiving$fallbackGain = gain;
            AL10.alSourcef(source, AL10.AL_GAIN, deepdiving$baseVolume * gain);
        }
    }

    @Inject(method = "destroy", at = @At("HEAD"))
    private void deepdiving$releaseFilter(CallbackInfo callback) {
        // Runs before the original destroy body, so the source id still refers to the live OpenAL
        // source.
        deepdiving$directFilter.clear(source);
    }
}
