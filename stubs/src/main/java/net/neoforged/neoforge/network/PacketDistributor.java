// Stand-in for NeoForge's PacketDistributor: sends payloads between the integrated server and its client.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class PacketDistributor {
    /** The server's view of the client's player; set by the host when the player joins. */
    public static ServerPlayer connectedPlayer;

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        // Payloads for any player other than a live connectedPlayer are dropped, whereas NeoForge
        // sends to each player's own connection.
        if (player == connectedPlayer && !player.isRemoved()) {
            NetworkRegistry.deliver(payload, true, Minecraft.getInstance().player);
            for (CustomPacketPayload next : more) {
                NetworkRegistry.deliver(next, true, Minecraft.getInstance().player);
            }
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... more) {
        if (connectedPlayer != null) {
            sendToPlayer(connectedPlayer, payload, more);
        }
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... more) {
        if (connectedPlayer != null && connectedPlayer.level() == level) {
            sendToPlayer(connectedPlayer, payload, more);
        }
    }

    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... more) {
        // Sharing a dimension stands in for tracking here, with no range check, whereas NeoForge
        // sends only to players tracking the entity.
        if (connectedPlayer != null && entity != connectedPlayer && connectedPlayer.level() == entity.level()) {
            sendToPlayer(connectedPlayer, payload, more);
        }
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... more) {
        if (connectedPlayer != null && connectedPlayer.level() == entity.level()) {
            sendToPlayer(connectedPlayer, payload, more);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        NetworkRegistry.deliver(payload, false, connectedPlayer);
        for (CustomPacketPayload next : more) {
            NetworkRegistry.deliver(next, false, connectedPlayer);
        }
    }

    private PacketDistributor() {
    }
}
