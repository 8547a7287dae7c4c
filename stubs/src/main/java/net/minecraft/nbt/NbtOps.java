// Stand-in for Minecraft's NbtOps: the DynamicOps that reads and writes NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();
    public static final NbtOps f_128958_ = INSTANCE;

    protected NbtOps() {
    }

    @Override
    public Tag emptyMap() {
        return new CompoundTag();
    }

    @Override
    public Tag createNumeric(Number value) {
        return new NumericTag(Tag.TAG_DOUBLE, value.doubleValue());
    }

    @Override
    public Tag createByte(byte value) {
        return new NumericTag(Tag.TAG_BYTE, value);
    }

    @Override
    public Tag createInt(int value) {
        return new NumericTag(Tag.TAG_INT, value);
    }

    @Override
    public Tag createDouble(double value) {
        return new NumericTag(Tag.TAG_DOUBLE, value);
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag tag ? DataResult.success(tag.getAsNumber()) : DataResult.error(() -> "Not a number");
    }

    @Override
    public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        // Only a compound is accepted as the map, unlike Minecraft's NbtOps, which also takes an
        // end tag and starts a new compound from it.
        if (!(map instanceof CompoundTag compound)) {
            return DataResult.error(() -> "mergeToMap called with not a map: " + map);
        }
        if (!(key instanceof StringTag)) {
            return DataResult.error(() -> "key is not a string: " + key);
        }
        CompoundTag copy = compound.copy();
        copy.put(key.getAsString(), value);
        return DataResult.success(copy);
    }

    @Override
    public DataResult<MapLike<Tag>> getMap(Tag input) {
        return input instanceof CompoundTag compound ? DataResult.success(compound::get) : DataResult.error(() -> "Not a map: " + input);
    }
}
