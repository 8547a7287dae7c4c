/*
 * Feeds an underwater filter amount into every playing channel. At the start of each engine tick
 * the acoustics state is ticked with the paused flag. Unless paused, each sound in
 * instanceToChannel gets its amount computed and handed to its channel. A sound that has just been
 * played gets the same pass with starting set to true.
 */
package com.lorvivik.deepdiving.mixin;

import com.lorvivik.deepdiving.client.audio.AcousticChannel;
import com.lorvivik.deepdiving.client.audio.UnderwaterAcoustics;

import java.util.Map;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SoundEngine.class)
public abstract class AcousticSoundEngineMixin {
    @Shadow @Final private Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel;

    @Inject(method = "tick", at = @At("HEAD"))
    private void deepdiving$updateTransmission(boolean paused, CallbackInfo callback) {
        UnderwaterAcoustics.tick(paused);
        if (paused) return;

        instanceToChannel.forEach((sound, handle) -> deepdiving$apply(sound, handle, false));
    }

    @Inject(method = "play", at = @At("TAIL"))
    private void deepdiving$initialTransmission(SoundInstance sound, CallbackInfo callback) {
        ChannelAccess.ChannelHandle handle = instanceToChannel.get(sound);
        // The map holds no handle when play registered no channel for this sound.
        if (handle != null) deepdiving$apply(sound, handle, true);
    }

    private static void deepdiving$apply(SoundInstance sound, ChannelAccess.ChannelHandle handle, boolean starting) {
        float amount = UnderwaterAcoustics.amount(sound, starting);
        // The cast relies on AcousticChannelMixin making every Channel implement AcousticChannel.
        handle.execute(channel -> ((AcousticChannel) channel).deepdiving$filter(amount));
    }
}
