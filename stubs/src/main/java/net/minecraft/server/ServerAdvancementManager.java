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
        // Loads on first lookup and caches misses; Minecraft loads every advancement from data
        // packs at reload.
        return advancements.computeIfAbsent(id, key -> Optional.ofNullable(Advancement.load(key)).map(value -> new AdvancementHolder(key, value))).orElse(null);
    }

    /** 1.20.1 form: the advancement itself (1.20.1 has no holders). */
    public Advancement getAdvancement(ResourceLocation id) {
        AdvancementHolder holder = get(id);
        return holder == null ? null : holder.value();
    }

    public Advancement m_136041_(ResourceLocation a0) {
        return getAdvancement(a0);
    }

    /** The holder of an advancement that getAdvancement handed out. */
    AdvancementHolder holderOf(Advancement advancement) {
        return advancements.values().stream().flatMap(Optional::stream).filter(holder -> holder.value() == advancement).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unknown advancement " + advancement));
    }
}
