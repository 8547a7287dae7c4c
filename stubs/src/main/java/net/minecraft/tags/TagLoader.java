// Stand-in for Minecraft's TagLoader: reads a tag from data/<namespace>/tags/<registry>/<name>.json on the classpath
// (entries, "#other" tags, optional entries); the few vanilla tags the mods ask for are built in.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class TagLoader {
    private static final Map<String, List<String>> VANILLA = Map.of(
            "fluid/minecraft:water", List.of("minecraft:water", "minecraft:flowing_water"),
            "fluid/minecraft:lava", List.of("minecraft:lava", "minecraft:flowing_lava"),
            "worldgen/biome/minecraft:is_ocean", List.of("#minecraft:is_deep_ocean", "minecraft:ocean", "minecraft:warm_ocean", "minecraft:lukewarm_ocean", "minecraft:cold_ocean", "minecraft:frozen_ocean"),
            "worldgen/biome/minecraft:is_deep_ocean", List.of("minecraft:deep_ocean", "minecraft:deep_lukewarm_ocean", "minecraft:deep_cold_ocean", "minecraft:deep_frozen_ocean"));
    private static final Map<String, Set<ResourceLocation>> CACHE = new ConcurrentHashMap<>();

    public static boolean contains(TagKey<?> tag, ResourceLocation id) {
        return members(tag.registry().location().getPath(), tag.location()).contains(id);
    }

    private static Set<ResourceLocation> members(String registry, ResourceLocation tag) {
        String name = registry + "/" + tag;
        Set<ResourceLocation> cached = CACHE.get(name);
        if (cached != null) {
            return cached;
        }
        Set<ResourceLocation> members = new HashSet<>();
        CACHE.put(name, members);
        for (String entry : entries(registry, tag)) {
            if (entry.startsWith("#")) {
                members.addAll(members(registry, ResourceLocation.parse(entry.substring(1))));
            } else {
                members.add(ResourceLocation.parse(entry));
            }
        }
        return members;
    }

    private static List<String> entries(String registry, ResourceLocation tag) {
        // Only the first classpath file found at this path is read, so tags with the same name
        // from several jars are not merged and "replace" is ignored, unlike Minecraft's loader,
        // which combines the tag files of every data pack.
        String path = "data/" + tag.getNamespace() + "/tags/" + registry + "/" + tag.getPath() + ".json";
        InputStream in = TagLoader.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            // 1.20.1 names the tag folders in the plural.
            path = "data/" + tag.getNamespace() + "/tags/" + registry + "s/" + tag.getPath() + ".json";
            in = TagLoader.class.getClassLoader().getResourceAsStream(path);
        }
        if (in == null) {
            // A tag with no file and no built-in list comes out empty here, whereas Minecraft
            // fails to load a tag that refers to a missing required tag.
            return VANILLA.getOrDefault(registry + "/" + tag, List.of());
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            List<String> entries = new java.util.ArrayList<>();
            for (JsonElement value : json.getAsJsonArray("values")) {
                // An optional entry's id is added even if nothing by that id exists; Minecraft
                // drops optional entries whose target is absent.
                entries.add(value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
            }
            return entries;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read tag " + path, e);
        }
    }

    private TagLoader() {
    }
}
