/*
 * Resends the lights of a player's current level when the player logs in or changes dimension.
 * sync first sends a clear for that dimension and then one upsert per light from
 * ServerLightRegistry.snapshot, so stale client entries for that dimension are replaced.
 */
package com.FenraNo.illuminationapi.server;

import com.FenraNo.illuminationapi.LightSpec;
import com.FenraNo.illuminationapi.network.LightClearPayload;
import com.FenraNo.illuminationapi.network.LightUpsertPayload;

import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ServerSyncEvents {
    public static void loggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only a ServerPlayer has a connection to send to, so other player entities are skipped.
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player);
        }
    }

    public static void changedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sync(player);
        }
    }

    private static void sync(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        PacketDistributor.sendToPlayer(player, new LightClearPayload(level.dimension().location()));
        // The snapshot is a new list, so registry changes made during this loop do not disturb the
        // iteration.
        for (Map.Entry<UUID, LightSpec> entry : ServerLightRegistry.snapshot(level)) {
            PacketDistributor.sendToPlayer(player, new LightUpsertPayload(level.dimension().location(), entry.getKey(), entry.getValue()));
        }
    }

    private ServerSyncEvents() {
    }
}
