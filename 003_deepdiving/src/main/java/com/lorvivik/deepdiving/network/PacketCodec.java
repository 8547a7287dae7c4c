/*
 * Pairs a writer and a reader for one message type. It adapts them to the encode(value, buffer)
 * and decode(buffer) shapes that DivingPackets hands to the Forge channel builder.
 */
package com.lorvivik.deepdiving.network;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

public record PacketCodec<T>(BiConsumer<FriendlyByteBuf, T> writer,
        Function<FriendlyByteBuf, T> reader) {
    public static <T> PacketCodec<T> of(BiConsumer<FriendlyByteBuf,
            T> writer, Function<FriendlyByteBuf, T> reader) {
        return new PacketCodec<>(writer, reader);
    }

    public void encode(T packet, FriendlyByteBuf buffer) {
        writer.accept(buffer, packet);
    }

    public T decode(FriendlyByteBuf buffer) {
        return reader.apply(buffer);
    }
}
