// Stand-in for Minecraft's SoundEventListener: told of each sound the engine starts (the subtitles overlay is one).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public interface SoundEventListener {
    void onPlaySound(SoundInstance sound, WeighedSoundEvents accessor, float range);
}
