// Stand-in for Minecraft's SoundManager: the sound events that each mod's assets/<namespace>/sounds.json registers (vanilla's
// own are not shipped), and the sound engine that plays instances.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Options;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * Reads a namespace's sounds.json from the class path on the first getSoundEvent for that
 * namespace, not at resource reload as the game does; a namespace without the file is never tried
 * again.
 */
public class SoundManager {
    public static final Sound EMPTY_SOUND = new Sound(ResourceLocation.withDefaultNamespace("empty"));

    private final Map<ResourceLocation, WeighedSoundEvents> registry = new HashMap<>();
    private final Set<String> loadedNamespaces = new HashSet<>();
    private final SoundEngine soundEngine;

    public SoundManager(Options options) {
        this.soundEngine = new SoundEngine(this, options);
    }

    public WeighedSoundEvents getSoundEvent(ResourceLocation location) {
        if (loadedNamespaces.add(location.getNamespace())) {
            load(location.getNamespace());
        }
        return registry.get(location);
    }

    /** Reads a namespace's sounds.json from the class path, as the game's resource reload does: each entry's sounds and subtitle key. */
    private void load(String namespace) {
        String path = "assets/" + namespace + "/sounds.json";
        InputStream in = SoundManager.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            return;
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                JsonObject registration = entry.getValue().getAsJsonObject();
                ResourceLocation location = ResourceLocation.fromNamespaceAndPath(namespace, entry.getKey());
                WeighedSoundEvents events = new WeighedSoundEvents(location,
                        registration.has("subtitle") ? registration.get("subtitle").getAsString() : null);
                for (JsonElement sound : registration.getAsJsonArray("sounds")) {
                    // Only the name is read; unlike the game, weight, volume, pitch and type are
                    // ignored, so each sound has the same chance and an entry of type event counts
                    // as a file.
                    String name = sound.isJsonObject() ? sound.getAsJsonObject().get("name").getAsString() : sound.getAsString();
                    events.addSound(new Sound(name.contains(":") ? ResourceLocation.parse(name) : ResourceLocation.fromNamespaceAndPath(namespace, name)));
                }
                registry.put(location, events);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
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
