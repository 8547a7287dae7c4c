// Stand-in for Minecraft's MappedRegistry: the one Registry implementation, a linked map both ways.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft's MappedRegistry, this stub never freezes, so register works at any time, and
 * get, containsKey or getHolder with an id not yet registered may read it through the data loader
 * and register it then.
 */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();

    private final Function<ResourceLocation, T> dataLoader;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, id -> null);
    }

    /** A data-driven registry: an id not registered yet is read by the loader (from data/ on the classpath) on first use. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Function<ResourceLocation, T> dataLoader) {
        this.key = key;
        this.dataLoader = dataLoader;
    }

    private T load(ResourceLocation id) {
        T value = byId.get(id);
        if (value == null && id != null) {
            value = dataLoader.apply(id);
            if (value != null) {
                register(id, value);
            }
        }
        return value;
    }

    public Holder.Reference<T> register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in " + key.location());
        }
        byId.put(id, value);
        byValue.put(value, id);
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        holders.put(value, holder);
        return holder;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public T get(ResourceLocation id) {
        return load(id);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return load(id) != null;
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder<T> holder = holders.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    @Override
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        T value = load(id);
        return value == null ? Optional.empty() : Optional.of(holders.get(value));
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(byId.values()).iterator();
    }
}
