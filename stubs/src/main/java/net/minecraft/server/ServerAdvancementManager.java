// Stand-in for Minecraft's ServerAdvancementManager: the advancements, each read from the classpath on first use.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Optional<AdvancementHolder>> advancements = new HashMap<>();

    public AdvancementHolder get(ResourceLocation id) {
        return advancements.computeIfAbsent(id, key -> Optional.ofNullable(Advancement.load(key)).map(value -> new AdvancementHolder(key, value))).orElse(null);
    }
}
