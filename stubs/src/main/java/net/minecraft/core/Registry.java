// Stand-in for Minecraft's Registry: ids mapped to values, in registration order.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    T get(ResourceLocation id);

    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    Set<ResourceLocation> keySet();

    Holder<T> wrapAsHolder(T value);

    Optional<Holder.Reference<T>> getHolder(ResourceLocation id);

    default Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key) {
        return getHolder(key.location());
    }

    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    default T get(ResourceKey<T> key) {
        return get(key.location());
    }

    default Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(get(id));
    }

    default Optional<ResourceKey<T>> getResourceKey(T value) {
        ResourceLocation id = getKey(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.create(key(), id));
    }

    default Stream<T> stream() {
        return StreamSupport.stream(spliterator(), false);
    }

    /**
     * Only a MappedRegistry passes this cast here, where Minecraft's version accepts any writable
     * registry.
     */
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        return ((MappedRegistry<T>) registry).register(id, value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }

    public default ResourceLocation m_7981_(T a0) {
        return getKey(a0);
    }

    public default Holder.Reference<T> m_246971_(ResourceKey<T> a0) {
        return getHolderOrThrow(a0);
    }

    public default ResourceKey<? extends Registry<T>> m_123023_() {
        return key();
    }
}
