/*
 * Payload reporting whether a diver's lamp is active and held, keyed by the diver's UUID and
 * tagged with a dimension id. The codec writes the UUID, the resource location and the two flags
 * in that order and reads them back the same way. DivingPackets registers it as client-bound and
 * calls clientReceiver on the main thread.
 */
package com.lorvivik.deepdiving.network;

import com.lorvivik.deepdiving.DeepDiving;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** A diver's lamp state, sent to clients. */
public record LampState(UUID diver, ResourceLocation dimension,
        boolean active, boolean held) implements CustomPacketPayload {
    public static final Type<LampState> TYPE = new Type<>(DeepDiving.id("lamp_state"));
    /**
     * No-op until the client assigns a handler, so earlier states are dropped.
     */
    public static Consumer<LampState> clientReceiver = ignored -> {};
    public static final StreamCodec<RegistryFriendlyByteBuf, LampState> CODEC =
            StreamCodec.of((buffer, value) -> {
                buffer.writeUUID(value.diver);
                buffer.writeResourceLocation(value.dimension);
                buffer.writeBoolean(value.active);
                buffer.writeBoolean(value.held);
            }, buffer -> new LampState(buffer.readUUID(), buffer.readResourceLocation(),
                    buffer.readBoolean(), buffer.readBoolean()));

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
