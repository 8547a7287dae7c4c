// Stand-in for Minecraft's RegistryAccess: the lookup of the game's registries; every level shares the built-in ones.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };

    @SuppressWarnings("unchecked")
    default <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
        // Every instance, EMPTY included, answers from BuiltInRegistries, while Minecraft's EMPTY
        // holds no registries.
        return Optional.ofNullable((Registry<E>) BuiltInRegistries.byKey((ResourceKey) key));
    }

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    public default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> a0) {
        return registryOrThrow(a0);
    }
}
