// Stand-in for Minecraft's Sound: one sound file of a sound event.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Only a location here, while Minecraft's also has volume, pitch and weight.
 */
public class Sound {
    private final ResourceLocation location;

    public Sound(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation getLocation() {
        return location;
    }

    public ResourceLocation getPath() {
        return location.withPath("sounds/" + location.getPath() + ".ogg");
    }

    @Override
    public String toString() {
        return "Sound[" + location + "]";
    }
}
