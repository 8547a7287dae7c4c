// Stand-in for Minecraft's SoundEngine: keeps the sounds that are playing, tells its listeners of each, and ticks the tickable ones; there is no
// sound card, so no channel is opened and a one-shot sound has finished by the next tick.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Options;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.server.LoaderHooks;
import net.minecraft.sounds.SoundSource;

public class SoundEngine {
    private final SoundManager soundManager;
    private final Options options;
    private final Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel = new HashMap<>();
    /** SRG twin of instanceToChannel (the same map) */
    private final Map<SoundInstance, ChannelAccess.ChannelHandle> f_120226_ = instanceToChannel;
    private final Set<SoundInstance> playing = new LinkedHashSet<>();
    private final List<TickableSoundInstance> tickingSounds = new ArrayList<>();
    private final List<SoundEventListener> listeners = new ArrayList<>();

    public SoundEngine(SoundManager soundManager, Options options) {
        this.soundManager = soundManager;
        this.options = options;
    }

    /** play and tick forward to their 1.20.1 SRG twins, which hold the behaviour, so both names' mixins run. */
    public void play(SoundInstance sound) {
        m_120312_(sound);
    }

    public void m_120312_(SoundInstance sound) {
        if (!sound.canPlaySound() || (sound = LoaderHooks.get().playSound(sound)) == null) {
            return;
        }
        WeighedSoundEvents events = sound.resolve(soundManager);
        if (calculateVolume(sound) <= 0.0F && !sound.canStartSilent()) {
            return;
        }
        playing.add(sound);
        if (sound instanceof TickableSoundInstance tickable && !tickingSounds.contains(tickable)) {
            tickingSounds.add(tickable);
        }
        float range = sound.isRelative() || sound.getAttenuation() == SoundInstance.Attenuation.NONE ? Float.POSITIVE_INFINITY
                : Math.max(sound.getVolume(), 1.0F) * 16.0F;
        for (SoundEventListener listener : new ArrayList<>(listeners)) {
            listener.onPlaySound(sound, events, range);
        }
    }

    public void addEventListener(SoundEventListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(SoundEventListener listener) {
        listeners.remove(listener);
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
        tickingSounds.remove(sound);
        // Nothing fills instanceToChannel in this stub, since no channel is ever opened.
        instanceToChannel.remove(sound);
    }

    public void stopAll() {
        playing.clear();
        tickingSounds.clear();
        instanceToChannel.clear();
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    public void tick(boolean paused) {
        m_120302_(paused);
    }

    public void m_120302_(boolean paused) {
        if (paused) {
            return;
        }
        for (TickableSoundInstance sound : new ArrayList<>(tickingSounds)) {
            if (!sound.canPlaySound()) {
                stop(sound);
                continue;
            }
            sound.tick();
            if (sound.isStopped()) {
                stop(sound);
            }
        }
        // One-shot sounds have played; looping and tickable ones go on until stopped.
        playing.removeIf(sound -> !sound.isLooping() && !(sound instanceof TickableSoundInstance));
    }

    private float calculateVolume(SoundInstance sound) {
        SoundSource source = sound.getSource();
        float category = source == null || source == SoundSource.MASTER ? 1.0F : options.getSoundSourceVolume(source);
        return Math.max(0.0F, Math.min(1.0F, sound.getVolume() * category));
    }
}
