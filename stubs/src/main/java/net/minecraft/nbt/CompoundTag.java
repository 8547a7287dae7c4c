// Stand-in for Minecraft's CompoundTag: named tags, with the typed getters that answer a default when absent.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Insertion order is kept here, so writes and toString follow put order, where Minecraft's
     * CompoundTag uses a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /**
     * No nesting depth or size limit is enforced here, unlike Minecraft's reader, which counts
     * bytes and depth and throws past its limits.
     */
    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        byte type;
        while ((type = in.readByte()) != TAG_END) {
            String name = in.readUTF();
            tag.tags.put(name, Tag.read(type, in));
        }
        return tag;
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            out.writeByte(entry.getValue().getId());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value.copy()));
        return copy;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    /**
     * A null value is stored here, where Minecraft's put throws IllegalArgumentException.
     */
    public Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public void remove(String key) {
        tags.remove(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (tag.getId() == type || type == TAG_ANY_NUMERIC && tag instanceof NumericTag);
    }

    public byte getTagType(String key) {
        Tag tag = tags.get(key);
        return tag == null ? TAG_END : tag.getId();
    }

    public CompoundTag merge(CompoundTag other) {
        // Nested compounds are replaced, not merged: with this {a:{x:1}} and other {a:{y:2}} the
        // result is {a:{y:2}}, where Minecraft merges into {a:{x:1,y:2}}.
        other.tags.forEach((key, value) -> tags.put(key, value.copy()));
        return this;
    }

    public void putByte(String key, byte value) {
        tags.put(key, new NumericTag(TAG_BYTE, value));
    }

    public void putShort(String key, short value) {
        tags.put(key, new NumericTag(TAG_SHORT, value));
    }

    public void putInt(String key, int value) {
        tags.put(key, new NumericTag(TAG_INT, value));
    }

    public void putLong(String key, long value) {
        tags.put(key, new NumericTag(TAG_LONG, value));
    }

    public void putFloat(String key, float value) {
        tags.put(key, new NumericTag(TAG_FLOAT, value));
    }

    public void putDouble(String key, double value) {
        tags.put(key, new NumericTag(TAG_DOUBLE, value));
    }

    public void putBoolean(String key, boolean value) {
        putByte(key, (byte) (value ? 1 : 0));
    }

    public void putString(String key, String value) {
        tags.put(key, StringTag.valueOf(value));
    }

    public void putIntArray(String key, int[] value) {
        tags.put(key, new IntArrayTag(value));
    }

    public void putUUID(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        putIntArray(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean hasUUID(String key) {
        return tags.get(key) instanceof IntArrayTag array && array.getAsIntArray().length == 4;
    }

    public UUID getUUID(String key) {
        if (!hasUUID(key)) {
            throw new IllegalArgumentException("No UUID under " + key);
        }
        int[] v = ((IntArrayTag) tags.get(key)).getAsIntArray();
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag tag ? tag.getAsNumber() : 0;
    }

    public byte getByte(String key) {
        return number(key).byteValue();
    }

    public short getShort(String key) {
        return number(key).shortValue();
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public float getFloat(String key) {
        return number(key).floatValue();
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.getAsString() : "";
    }

    public int[] getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag tag ? tag.getAsIntArray() : new int[0];
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && other.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        // Prints the map's form, such as {a=...}, not Minecraft's SNBT text.
        return tags.toString();
    }

    @Override
    public CompoundTag m_6426_() {
        return copy();
    }

    public boolean m_128425_(String a0, int a1) {
        return contains(a0, a1);
    }

    public boolean m_128441_(String a0) {
        return contains(a0);
    }

    public boolean m_128456_() {
        return isEmpty();
    }

    public boolean m_128471_(String a0) {
        return getBoolean(a0);
    }

    public CompoundTag m_128469_(String a0) {
        return getCompound(a0);
    }

    public double m_128459_(String a0) {
        return getDouble(a0);
    }

    public int m_128451_(String a0) {
        return getInt(a0);
    }

    public ListTag m_128437_(String a0, int a1) {
        return getList(a0, a1);
    }

    public long m_128454_(String a0) {
        return getLong(a0);
    }

    public String m_128461_(String a0) {
        return getString(a0);
    }

    public UUID m_128342_(String a0) {
        return getUUID(a0);
    }

    public boolean m_128403_(String a0) {
        return hasUUID(a0);
    }

    public CompoundTag m_128391_(CompoundTag a0) {
        return merge(a0);
    }

    public Tag m_128365_(String a0, Tag a1) {
        return put(a0, a1);
    }

    public void m_128379_(String a0, boolean a1) {
        putBoolean(a0, a1);
    }

    public void m_128347_(String a0, double a1) {
        putDouble(a0, a1);
    }

    public void m_128405_(String a0, int a1) {
        putInt(a0, a1);
    }

    public void m_128356_(String a0, long a1) {
        putLong(a0, a1);
    }

    public void m_128359_(String a0, String a1) {
        putString(a0, a1);
    }

    public void m_128362_(String a0, UUID a1) {
        putUUID(a0, a1);
    }

    public void m_128473_(String a0) {
        remove(a0);
    }
}
