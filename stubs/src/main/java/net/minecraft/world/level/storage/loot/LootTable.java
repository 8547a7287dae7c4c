// Stand-in for Minecraft's LootTable: read from data/<namespace>/loot_table/<path>.json (1.20.1: loot_tables/); each pool rolls
// its minecraft:item entries by weight, a stack of one each, under the minecraft:survives_explosion condition (which holds here,
// where no explosion breaks blocks).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonArray());
    private static final Map<ResourceLocation, LootTable> CACHE = new ConcurrentHashMap<>();

    private final JsonArray pools;

    private LootTable(JsonArray pools) {
        this.pools = pools;
    }

    /** The table of that id from the data on the classpath, or EMPTY when there is none. */
    public static LootTable load(ResourceLocation id) {
        return CACHE.computeIfAbsent(id, LootTable::read);
    }

    private static LootTable read(ResourceLocation id) {
        String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
        InputStream in = LootTable.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            path = path.replace("/loot_table/", "/loot_tables/");
            in = LootTable.class.getClassLoader().getResourceAsStream(path);
        }
        if (in == null) {
            return EMPTY;
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            // Only the pools array is kept, so a table's top-level functions have no effect here,
            // unlike in Minecraft.
            return new LootTable(json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray());
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read loot table " + path, e);
        }
    }

    public List<ItemStack> getRandomItems(LootParams.Builder params) {
        RandomSource random = params.getLevel().random;
        List<ItemStack> drops = new ArrayList<>();
        for (JsonElement element : pools) {
            JsonObject pool = element.getAsJsonObject();
            if (!conditionsHold(pool)) {
                continue;
            }
            List<JsonObject> entries = new ArrayList<>();
            int totalWeight = 0;
            // Entries of any type other than minecraft:item, such as tags, alternatives or nested
            // tables, never drop anything here, where Minecraft would roll them. Each entry's
            // functions, such as a count setter, are ignored.
            for (JsonElement entry : pool.getAsJsonArray("entries")) {
                JsonObject item = entry.getAsJsonObject();
                if (item.get("type").getAsString().equals("minecraft:item") && conditionsHold(item)) {
                    entries.add(item);
                    totalWeight += weight(item);
                }
            }
            // The rolls must be a plain number here, and it is rounded, whereas Minecraft also
            // accepts a number provider such as a uniform range. Bonus rolls and entry quality are
            // ignored.
            for (int roll = Math.round(pool.get("rolls").getAsFloat()); roll > 0 && totalWeight > 0; roll--) {
                int pick = random.nextInt(totalWeight);
                for (JsonObject item : entries) {
                    pick -= weight(item);
                    if (pick < 0) {
                        drops.add(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item.get("name").getAsString()))));
                        break;
                    }
                }
            }
        }
        return drops;
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    /** A pool's or entry's conditions; minecraft:survives_explosion holds, as no explosion breaks blocks here. */
    private static boolean conditionsHold(JsonObject json) {
        if (json.has("conditions")) {
            for (JsonElement condition : json.getAsJsonArray("conditions")) {
                String type = condition.getAsJsonObject().get("condition").getAsString();
                // Any other condition throws here, where Minecraft would evaluate it.
                if (!type.equals("minecraft:survives_explosion")) {
                    throw new IllegalStateException("Unknown loot condition " + type);
                }
            }
        }
        return true;
    }
}
