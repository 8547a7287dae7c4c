// Stand-in for Minecraft's WeighedSoundEvents: the sounds of one sound event, one picked at random.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class WeighedSoundEvents {
    private final List<Sound> list = new ArrayList<>();
    private final ResourceLocation location;
    private final Component subtitle;

    /** The subtitle is a translation key (null: the sound has no subtitle). */
    public WeighedSoundEvents(ResourceLocation location, String subtitle) {
        this.location = location;
        this.subtitle = subtitle == null ? null : Component.translatable(subtitle);
    }

    public void addSound(Sound sound) {
        list.add(sound);
    }

    public Sound getSound(RandomSource random) {
        // Picks uniformly; Minecraft weighs each entry by its weight.
        return list.isEmpty() ? SoundManager.EMPTY_SOUND : list.get(random.nextInt(list.size()));
    }

    public Component getSubtitle() {
        return subtitle;
    }
}
