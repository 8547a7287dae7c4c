// Stand-in for Minecraft's SoundManager: the registered sound events (none: no sound resources are loaded) and the
// sound engine that plays instances.
package net.minecraft.client.sounds;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Options;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

public class SoundManager {
    public static final Sound EMPTY_SOUND = new Sound(ResourceLocation.withDefaultNamespace("empty"));

    private final Map<ResourceLocation, WeighedSoundEvents> registry = new HashMap<>();
    private final SoundEngine soundEngine;

    public SoundManager(Options options) {
        this.soundEngine = new SoundEngine(this, options);
    }

    public WeighedSoundEvents getSoundEvent(ResourceLocation location) {
        return registry.get(location);
    }

    public void play(SoundInstance sound) {
        soundEngine.play(sound);
    }

    public void stop(SoundInstance sound) {
        soundEngine.stop(sound);
    }

    public void stop() {
        soundEngine.stopAll();
    }

    public boolean isActive(SoundInstance sound) {
        return soundEngine.isActive(sound);
    }

    public void addListener(SoundEventListener listener) {
        soundEngine.addEventListener(listener);
    }

    public void removeListener(SoundEventListener listener) {
        soundEngine.removeEventListener(listener);
    }

    public void tick(boolean paused) {
        soundEngine.tick(paused);
    }

    public boolean m_120403_(SoundInstance a0) {
        return isActive(a0);
    }

    public void m_120367_(SoundInstance a0) {
        play(a0);
    }

    public void m_120399_(SoundInstance a0) {
        stop(a0);
    }
}
