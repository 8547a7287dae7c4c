// Stand-in for Minecraft's ByteBufCodecs: fromCodec writes a value as the NBT tag its Codec makes with NbtOps.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<FriendlyByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);

    // Real MC returns StreamCodec<ByteBuf, T>; FriendlyByteBuf here wraps a ByteBuf rather than extending it.
    static <T> StreamCodec<FriendlyByteBuf, T> fromCodec(Codec<T> codec) {
        return StreamCodec.of(
                (buffer, value) -> writeTag(buffer, codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow()),
                buffer -> codec.parse(NbtOps.INSTANCE, readTag(buffer)).getOrThrow());
    }

    // Network NBT: the tag type byte, then the payload (no root name).
    private static void writeTag(FriendlyByteBuf buffer, Tag tag) {
        try {
            ByteBufOutputStream out = new ByteBufOutputStream(buffer.unwrap());
            out.writeByte(tag.getId());
            tag.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Tag readTag(FriendlyByteBuf buffer) {
        try {
            ByteBufInputStream in = new ByteBufInputStream(buffer.unwrap());
            // A type byte of 0 throws here; Minecraft reads it as the empty tag.
            return Tag.read(in.readByte(), in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
