/*
 * Stores light specs per dimension and UUID in insertion-ordered maps; all methods synchronize on
 * the class.
 */
package com.FenraNo.illuminationapi.client;

import com.FenraNo.illuminationapi.LightSpec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public final class ClientSyncedLightRegistry {
    private static final Map<ResourceLocation, Map<UUID, LightSpec>> LIGHTS = new LinkedHashMap<>();

    public static synchronized void upsert(ResourceLocation dimension, UUID id, LightSpec spec) {
        // Creates the dimension map on first use; an existing id keeps its position but gets the
        // new spec.
        LIGHTS.computeIfAbsent(dimension, ignored -> new LinkedHashMap<>()).put(id, spec);
    }

    public static synchronized void remove(ResourceLocation dimension, UUID id) {
        Map<UUID, LightSpec> lights = LIGHTS.get(dimension);
        if (lights != null) {
            lights.remove(id);
        }
    }

    public static synchronized void clear(ResourceLocation dimension) {
        LIGHTS.remove(dimension);
    }

    public static synchronized List<Map.Entry<UUID, LightSpec>> snapshot(ResourceLocation dimension) {
        Map<UUID, LightSpec> lights = LIGHTS.get(dimension);
        // Returns a new list, so later upserts or removals do not change what the caller iterates;
        // an unknown dimension gives an empty immutable list.
        return lights == null ? List.of() : new ArrayList<>(lights.entrySet());
    }

    private ClientSyncedLightRegistry() {
    }
}
