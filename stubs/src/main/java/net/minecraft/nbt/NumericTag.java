// Stand-in for Minecraft's NumericTag: byte, short, int, long, float and double tags in one class.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    static NumericTag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case TAG_BYTE -> new NumericTag(id, in.readByte());
            case TAG_SHORT -> new NumericTag(id, in.readShort());
            case TAG_INT -> new NumericTag(id, in.readInt());
            case TAG_LONG -> new NumericTag(id, in.readLong());
            case TAG_FLOAT -> new NumericTag(id, in.readFloat());
            default -> new NumericTag(id, in.readDouble());
        };
    }

    @Override
    public byte getId() {
        return id;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_SHORT -> out.writeShort(value.shortValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public Tag copy() {
        return this;
    }

    public Number getAsNumber() {
        return value;
    }

    public int getAsInt() {
        return value.intValue();
    }

    public long getAsLong() {
        return value.longValue();
    }

    public float getAsFloat() {
        return value.floatValue();
    }

    public double getAsDouble() {
        return value.doubleValue();
    }

    public byte getAsByte() {
        return value.byteValue();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag other && other.id == id && other.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // Prints the bare number, unlike Minecraft, whose numeric tags print with their SNBT type
        // suffix such as b, s, L, f or d.
        return value.toString();
    }
}
