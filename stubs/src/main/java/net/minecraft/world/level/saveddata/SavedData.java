// Stand-in for Minecraft's SavedData: level data that is written to the world folder when dirty.
package net.minecraft.world.level.saveddata;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.datafix.DataFixTypes;

public abstract class SavedData {
    private boolean dirty;

    /** Subclasses override this or its 1.20.1 SRG form m_7176_ (which has no registries). */
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        return m_7176_(tag);
    }

    /**
     * This writes nothing, whereas Minecraft's save is abstract.
     */
    public CompoundTag m_7176_(CompoundTag tag) {
        return tag;
    }

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public record Factory<T extends SavedData>(Supplier<T> constructor, BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer, DataFixTypes type) {
        public Factory(Supplier<T> constructor, BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer) {
            this(constructor, deserializer, null);
        }
    }

    public void m_77762_() {
        setDirty();
    }
}
