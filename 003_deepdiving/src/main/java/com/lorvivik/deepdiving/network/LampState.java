/*
 * Carries a diver's lamp state in one dimension from server to client, where clientReceiver gets
 * each decoded value. The receiver does nothing until it is replaced.
 */
package com.lorvivik.deepdiving.network;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;

public record LampState(UUID diver, ResourceLocation dimension, boolean active,
        boolean held) {
    public static Consumer<LampState> clientReceiver = value -> {};
    public static final PacketCodec<LampState> CODEC = PacketCodec.of(
            (buffer, value) -> {
                // The reads in the decoder follow this write order exactly, so the two must change
                // together.
                buffer.m_130077_(value.diver);
                buffer.m_130085_(value.dimension);
                buffer.writeBoolean(value.active);
                buffer.writeBoolean(value.held);
            },
            buffer -> new LampState(buffer.m_130259_(),
                    buffer.m_130281_(), buffer.readBoolean(),
                    buffer.readBoolean()));
}
