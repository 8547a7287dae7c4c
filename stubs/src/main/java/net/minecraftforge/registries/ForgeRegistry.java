// Stand-in for Forge's ForgeRegistry: IForgeRegistry over the vanilla registry of the same key, so that each kind has one registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;

    ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
        // Forge keeps separate storage in each ForgeRegistry; this stub reads the vanilla registry
        // with the same key, creating it if absent.
        if (BuiltInRegistries.byKey(key) == null) {
            BuiltInRegistries.create(key);
        }
    }

    private Registry<V> registry() {
        return BuiltInRegistries.byKey(key);
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return key.location();
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return registry().containsKey(id);
    }

    @Override
    public V getValue(ResourceLocation id) {
        return registry().get(id);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return registry().getKey(value);
    }
}
