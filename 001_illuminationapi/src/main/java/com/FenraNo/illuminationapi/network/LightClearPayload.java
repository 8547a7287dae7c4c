/*
 * Packet that carries only a dimension id and tells clients to clear that dimension's lights; the
 * codec writes and reads that one resource location.
 */
package com.FenraNo.illuminationapi.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record LightClearPayload(ResourceLocation dimension) implements CustomPacketPayload {
    public static final Type<LightClearPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("illuminationapi", "light_clear"));
    /**
     * Writer and reader must stay symmetric, with one resource location each way.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LightClearPayload> CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeResourceLocation(payload.dimension),
            buf -> new LightClearPayload(buf.readResourceLocation())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
