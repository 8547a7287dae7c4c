// Stand-in for Minecraft's Advancement: its parent, display and criteria (all of which must be met), read from
// data/<namespace>/advancement/<path>.json.
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, Optional<DisplayInfo> display, List<String> criteria) {
    public static Advancement load(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json";
        InputStream in = Advancement.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            // 1.20.1 keeps them under advancements/.
            path = path.replace("/advancement/", "/advancements/");
            in = Advancement.class.getClassLoader().getResourceAsStream(path);
        }
        if (in == null) {
            return null;
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            Optional<ResourceLocation> parent = json.has("parent") ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
            Optional<DisplayInfo> display = Optional.empty();
            if (json.has("display")) {
                JsonObject shown = json.getAsJsonObject("display");
                display = Optional.of(new DisplayInfo(component(shown.get("title")), component(shown.get("description")),
                        shown.has("frame") ? AdvancementType.valueOf(shown.get("frame").getAsString().toUpperCase(Locale.ROOT)) : AdvancementType.TASK,
                        flag(shown, "show_toast"), flag(shown, "announce_to_chat"), shown.has("hidden") && shown.get("hidden").getAsBoolean()));
            }
            // The "requirements" field is ignored here, so every criterion must be met; Minecraft
            // reads it and passes a group when any one of its criteria is met.
            List<String> criteria = json.has("criteria") ? List.copyOf(json.getAsJsonObject("criteria").keySet()) : List.of();
            return new Advancement(parent, display, criteria);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read advancement " + path, e);
        }
    }

    private static boolean flag(JsonObject json, String name) {
        return !json.has(name) || json.get(name).getAsBoolean();
    }

    /**
     * Only "translate" and "text" are read here; the styles, "extra" parts and "with" arguments
     * that Minecraft keeps are dropped.
     */
    private static Component component(JsonElement json) {
        if (json == null) {
            return Component.empty();
        }
        if (json.isJsonObject()) {
            JsonObject object = json.getAsJsonObject();
            return object.has("translate") ? Component.translatable(object.get("translate").getAsString())
                    : Component.literal(object.has("text") ? object.get("text").getAsString() : "");
        }
        return Component.literal(json.getAsString());
    }
}
