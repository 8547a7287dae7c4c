// Stand-in for Minecraft's SubtitleOverlay: with subtitles on, each sound the engine starts shows as one line, the subtitle of
// its sounds.json entry translated (or the sound's id where the entry has none); with no screen to draw on, the line is printed.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundEventListener;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.network.chat.Component;

public class SubtitleOverlay implements SoundEventListener {
    private final Consumer<String> output;

    public SubtitleOverlay(Consumer<String> output) {
        this.output = output;
    }

    @Override
    public void onPlaySound(SoundInstance sound, WeighedSoundEvents accessor, float range) {
        Component subtitle = accessor == null ? null : accessor.getSubtitle();
        // Unlike the game, sounds without subtitles print their id.
        output.accept("[sound] " + (subtitle != null ? subtitle.getString() : sound.getLocation().toString()));
    }
}
