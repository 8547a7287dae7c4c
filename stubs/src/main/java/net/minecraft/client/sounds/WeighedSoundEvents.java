// Stand-in for Minecraft's WeighedSoundEvents: the sounds of one sound event, one picked at random.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class WeighedSoundEvents {
    private final List<Sound> list = new ArrayList<>();
    private final ResourceLocation location;
    private final String subtitle;

    public WeighedSoundEvents(ResourceLocation location, String subtitle) {
        this.location = location;
        this.subtitle = subtitle;
    }

    public void addSound(Sound sound) {
        list.add(sound);
    }

    public Sound getSound(RandomSource random) {
        return list.isEmpty() ? SoundManager.EMPTY_SOUND : list.get(random.nextInt(list.size()));
    }

    public String getSubtitle() {
        return subtitle;
    }
}
