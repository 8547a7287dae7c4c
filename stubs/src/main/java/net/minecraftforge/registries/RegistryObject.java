// Stand-in for Forge's RegistryObject: a named registry entry, present once the host has posted RegisterEvent for its registry.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Looks the entry up in BuiltInRegistries on each call, where Forge keeps a reference it refreshes
 * when registries fill; an unknown registry reads as absent.
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;

    private RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey) {
        return new RegistryObject<>(name, registryKey);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object lookUp() {
        Registry<?> registry = BuiltInRegistries.byKey((ResourceKey) registryKey);
        return registry == null ? null : registry.get(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object value = lookUp();
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + name);
        }
        return (T) value;
    }

    public boolean isPresent() {
        return lookUp() != null;
    }

    public ResourceLocation getId() {
        return name;
    }

    @Override
    public String toString() {
        return "RegistryObject{" + name + "}";
    }
}
