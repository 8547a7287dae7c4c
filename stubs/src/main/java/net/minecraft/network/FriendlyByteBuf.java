// Stand-in for Minecraft's FriendlyByteBuf: a netty ByteBuf with Minecraft's varints, UUIDs, ids and positions.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * Wraps a netty ByteBuf instead of extending it as Minecraft's FriendlyByteBuf does, so plain
 * ByteBuf calls have to go through unwrap().
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public static FriendlyByteBuf create() {
        return new FriendlyByteBuf(Unpooled.buffer());
    }

    public ByteBuf unwrap() {
        return source;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) {
                throw new IllegalStateException("VarInt too big");
            }
        } while ((b & 128) != 0);
        return value;
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(source.readLong(), source.readLong());
    }

    /**
     * No length limit is checked, unlike Minecraft, which throws an EncoderException for text
     * longer than its maximum string length.
     */
    public FriendlyByteBuf writeUtf(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        byte[] bytes = new byte[readVarInt()];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public String readUtf(int maxLength) {
        // maxLength is ignored, as is the default limit in readUtf(), unlike Minecraft, which
        // throws a DecoderException when the string is longer than allowed.
        return readUtf();
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf());
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        source.writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(source.readLong());
    }

    public <E extends Enum<E>> FriendlyByteBuf writeEnum(E value) {
        return writeVarInt(value.ordinal());
    }

    public <E extends Enum<E>> E readEnum(Class<E> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    public FriendlyByteBuf writeFloat(float value) {
        source.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    public byte readByte() {
        return source.readByte();
    }

    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    public FriendlyByteBuf writeShort(int value) {
        source.writeShort(value);
        return this;
    }

    public short readShort() {
        return source.readShort();
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public BlockPos m_130135_() {
        return readBlockPos();
    }

    public ResourceLocation m_130281_() {
        return readResourceLocation();
    }

    public UUID m_130259_() {
        return readUUID();
    }

    public int m_130242_() {
        return readVarInt();
    }

    public FriendlyByteBuf m_130064_(BlockPos a0) {
        return writeBlockPos(a0);
    }

    public FriendlyByteBuf m_130085_(ResourceLocation a0) {
        return writeResourceLocation(a0);
    }

    public FriendlyByteBuf m_130077_(UUID a0) {
        return writeUUID(a0);
    }

    public FriendlyByteBuf m_130130_(int a0) {
        return writeVarInt(a0);
    }
}
