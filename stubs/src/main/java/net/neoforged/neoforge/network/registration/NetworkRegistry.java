// Stand-in for NeoForge's NetworkRegistry: a loopback that writes each payload with its StreamCodec, reads the bytes back and hands the copy to the other side's handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, Entry<?>> TO_CLIENT = new HashMap<>();
    private static final Map<ResourceLocation, Entry<?>> TO_SERVER = new HashMap<>();

    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        Map<ResourceLocation, Entry<?>> table = toClient ? TO_CLIENT : TO_SERVER;
        if (table.putIfAbsent(type.id(), new Entry<>(codec, handler)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " is registered twice");
        }
    }

    /** Delivers a payload to the client (toClient) or to the server, received as from {@code receiver}'s side by {@code player}. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(T payload, boolean toClient, Player player) {
        Entry<T> entry = (Entry<T>) (toClient ? TO_CLIENT : TO_SERVER).get(payload.type().id());
        if (entry == null) {
            throw new IllegalStateException("No " + (toClient ? "client" : "server") + " handler for payload " + payload.type().id());
        }
        // The buffer gets RegistryAccess.EMPTY rather than a connection's registries, so codecs
        // that look up registry entries find none here.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        entry.codec().encode(buffer, payload);
        T copy = entry.codec().decode(buffer);
        if (buffer.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes() + " bytes unread");
        }
        entry.handler().handle(copy, () -> player);
    }

    private NetworkRegistry() {
    }
}
