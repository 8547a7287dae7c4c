/*
 * Server-side entry point for light changes, holding two sets per level: runtime lights kept only
 * in memory, and persistent lights in PersistentLightData. Each change is applied to its store and
 * then broadcast to all players as an upsert, remove or clear packet tagged with the level's
 * dimension. Every public method is synchronized on the class, so they share one lock over the
 * runtime map.
 */
package com.FenraNo.illuminationapi.server;

import com.FenraNo.illuminationapi.LightSpec;
import com.FenraNo.illuminationapi.network.LightClearPayload;
import com.FenraNo.illuminationapi.network.LightRemovePayload;
import com.FenraNo.illuminationapi.network.LightUpsertPayload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ServerLightRegistry {
    /**
     * Weak keys let a level's runtime lights go once the level is no longer referenced, and
     * nothing here saves them.
     */
    private static final Map<ServerLevel, Map<UUID, LightSpec>> RUNTIME_LIGHTS = new WeakHashMap<>();

    public static synchronized UUID add(ServerLevel level, LightSpec spec) {
        UUID id = UUID.randomUUID();
        runtime(level).put(id, spec);
        broadcastUpsert(level, id, spec);
        return id;
    }

    public static synchronized UUID addPersistent(ServerLevel level, LightSpec spec) {
        UUID id = PersistentLightData.get(level).add(spec);
        broadcastUpsert(level, id, spec);
        return id;
    }

    public static synchronized boolean update(ServerLevel level, UUID id, LightSpec spec) {
        PersistentLightData persistent = PersistentLightData.get(level);
        // Persistent lights are checked first, and the runtime map is tried only when the id is
        // unknown there.
        if (persistent.update(id, spec)) {
            broadcastUpsert(level, id, spec);
            return true;
        }

        if (!runtime(level).containsKey(id)) {
            return false;
        }

        runtime(level).put(id, spec);
        broadcastUpsert(level, id, spec);
        return true;
    }

    public static synchronized boolean remove(ServerLevel level, UUID id) {
        boolean removed = PersistentLightData.get(level).remove(id);
        // Both stores are tried without short-circuit, and one remove packet goes out if either
        // held the id.
        removed |= runtime(level).remove(id) != null;
        if (!removed) {
            return false;
        }

        PacketDistributor.sendToAllPlayers(new LightRemovePayload(level.dimension().location(), id));
        return true;
    }

    public static synchronized void clear(ServerLevel level) {
        PersistentLightData.get(level).clearLights();
        runtime(level).clear();

        // The clear packet is sent even when both stores were already empty.
        PacketDistributor.sendToAllPlayers(new LightClearPayload(level.dimension().location()));
    }

    public static synchronized List<Map.Entry<UUID, LightSpec>> snapshot(ServerLevel level) {
        Map<UUID, LightSpec> merged = new LinkedHashMap<>();
        merged.putAll(PersistentLightData.get(level).lights());
        // Runtime entries go in second, so an id present in both stores ends up with the runtime
        // spec.
        merged.putAll(runtime(level));
        return new ArrayList<>(merged.entrySet());
    }

    private static void broadcastUpsert(ServerLevel level, UUID id, LightSpec spec) {
        PacketDistributor.sendToAllPlayers(new LightUpsertPayload(level.dimension().location(), id, spec));
    }

    private static Map<UUID, LightSpec> runtime(ServerLevel level) {
        return RUNTIME_LIGHTS.computeIfAbsent(level, ignored -> new LinkedHashMap<>());
    }

    private ServerLightRegistry() {
    }
}
