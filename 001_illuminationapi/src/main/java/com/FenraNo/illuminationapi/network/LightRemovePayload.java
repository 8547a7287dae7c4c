/*
 * Packet that names one light to remove on clients by its dimension and UUID.
 */
package com.FenraNo.illuminationapi.network;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record LightRemovePayload(ResourceLocation dimension, UUID id) implements CustomPacketPayload {
    public static final Type<LightRemovePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("illuminationapi", "light_remove"));
    /**
     * Field order is the wire format: dimension first, then UUID. The reader must consume them in
     * the same order, or the bytes would be misread.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LightRemovePayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeResourceLocation(payload.dimension);
                buf.writeUUID(payload.id);
            },
            buf -> new LightRemovePayload(buf.readResourceLocation(), buf.readUUID())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
