/*
 * Feeds an underwater filter amount from UnderwaterAcoustics into each sound's channel, where
 * AcousticChannelMixin turns it into an OpenAL filter and gain. Each tick first advances
 * UnderwaterAcoustics and then reapplies the amount to every mapped channel, while play does it
 * once for the new sound with the starting flag set.
 */
package com.lorvivik.deepdiving.mixin;

import com.lorvivik.deepdiving.client.audio.AcousticChannel;
import com.lorvivik.deepdiving.client.audio.UnderwaterAcoustics;

import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * SoundEngine owns the instance-to-channel handle map and the tick that manages playback, so the
 * underwater filter is applied to every playing channel each tick and to each sound as it starts.
 */
@Mixin(SoundEngine.class)
public abstract class AcousticSoundEngineMixin {
    /**
     * Reads SoundEngine's own instanceToChannel map, so both hooks see exactly the sounds the
     * engine is tracking.
     */
    @Accessor("instanceToChannel")
    protected abstract Map<SoundInstance, ChannelAccess.ChannelHandle> deepdiving$channels();

    @Inject(method = "tick", at = @At("HEAD"))
    private void deepdiving$updateTransmission(boolean paused, CallbackInfo callback) {
        // Runs before the paused check, so UnderwaterAcoustics is told about paused ticks too.
        UnderwaterAcoustics.tick(paused);
        if (paused) {
            return;
        }
        deepdiving$channels().forEach((sound, handle) -> deepdiving$apply(sound, handle, false));
    }

    @Inject(method = "play", at = @At("TAIL"))
    private void deepdiving$initialTransmission(SoundInstance sound, CallbackInfo callback) {
        // Null when play left no handle mapped for this sound, and then nothing is filtered.
        ChannelAccess.ChannelHandle handle = deepdiving$channels().get(sound);
        if (handle != null) {
            deepdiving$apply(sound, handle, true);
        }
    }

    private static void deepdiving$apply(SoundInstance sound, ChannelAccess.ChannelHandle handle, boolean starting) {
        float amount = UnderwaterAcoustics.amount(sound, starting);
        // The cast holds because AcousticChannelMixin makes Channel implement AcousticChannel.
        handle.m_120154_(channel -> ((AcousticChannel) channel).deepdiving$filter(amount));
    }
}
