// Stand-in for Minecraft's CustomData: an immutable wrapper of a CompoundTag kept as an item component.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.item.ItemStack;

/**
 * Keeps a compound tag as an item component; unlike the game's codec, which is built on
 * CompoundTag's codec and works with any DynamicOps, this one encodes only to NBT and parses only
 * a CompoundTag object.
 */
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    /** Saves the tag as it is; only NBT is supported. */
    public static final Codec<CustomData> CODEC = new Codec<>() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CustomData input) {
            return ops instanceof NbtOps ? DataResult.success((T) input.copyTag()) : DataResult.error(() -> "Custom data is saved to NBT only");
        }

        @Override
        public <T> DataResult<CustomData> parse(DynamicOps<T> ops, T input) {
            return input instanceof CompoundTag tag ? DataResult.success(of(tag)) : DataResult.error(() -> "Not a compound tag: " + input);
        }
    };

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    public static CustomData of(CompoundTag tag) {
        return new CustomData(tag.copy());
    }

    /** Sets the tag as the component, or removes the component when the tag is empty. */
    public static void set(DataComponentType<CustomData> type, ItemStack stack, CompoundTag tag) {
        stack.set(type, tag.isEmpty() ? null : of(tag));
    }

    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CompoundTag tag = stack.getOrDefault(type, EMPTY).copyTag();
        updater.accept(tag);
        set(type, stack, tag);
    }

    public boolean contains(String key) {
        return tag.contains(key);
    }

    public boolean isEmpty() {
        return tag.isEmpty();
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    @Deprecated
    public CompoundTag getUnsafe() {
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof CustomData other && other.tag.equals(tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return tag.toString();
    }
}
