// Stand-in for NeoForge's DeferredHolder: a registry entry that is bound once its registry is filled.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private final ResourceKey<? extends Registry<R>> registryKey;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.registryKey = registryKey;
        this.key = ResourceKey.create(registryKey, id);
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(registryKey, id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // The value is looked up on every call, whereas NeoForge's holder binds it and keeps it.
        R value = BuiltInRegistries.byKey(registryKey).get(key.location());
        if (value == null) {
            throw new NullPointerException("Registry object not present: " + key.location());
        }
        return (T) value;
    }

    @Override
    public R value() {
        return get();
    }

    public boolean isBound() {
        return BuiltInRegistries.byKey(registryKey).containsKey(key.location());
    }

    public ResourceLocation getId() {
        return key.location();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public Optional<ResourceKey<R>> unwrapKey() {
        return Optional.of(key);
    }

    /** Equal to any holder of the same key, as NeoForge's is. */
    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof Holder<?> holder && holder.unwrapKey().map(key::equals).orElse(false);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key.location() + "}";
    }
}
