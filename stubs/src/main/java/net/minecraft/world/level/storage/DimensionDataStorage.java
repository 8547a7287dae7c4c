// Stand-in for Minecraft's DimensionDataStorage: saved data by name, read from and written to <world>/data/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dataFolder.resolve(name + ".dat");
            try {
                // This ignores the factory's data-fix type and passes empty registries, whereas
                // Minecraft upgrades old data and passes the level's registries.
                data = Files.exists(file)
                        ? factory.deserializer().apply(NbtIo.readCompressed(file).getCompound("data"), RegistryAccess.EMPTY)
                        : factory.constructor().get();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** 1.20.1 form: a loader and a constructor instead of a factory. */
    public <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> loader, Supplier<T> constructor, String name) {
        return computeIfAbsent(new SavedData.Factory<>(constructor, (tag, registries) -> loader.apply(tag)), name);
    }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> a0, Supplier<T> a1, String a2) {
        return computeIfAbsent(a0, a1, a2);
    }

    public void save() {
        try {
            Files.createDirectories(dataFolder);
            for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
                if (entry.getValue().isDirty()) {
                    CompoundTag root = new CompoundTag();
                    // Unlike Minecraft, no DataVersion entry is written beside data.
                    root.put("data", entry.getValue().save(new CompoundTag(), RegistryAccess.EMPTY));
                    NbtIo.writeCompressed(root, dataFolder.resolve(entry.getKey() + ".dat"));
                    entry.getValue().setDirty(false);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
