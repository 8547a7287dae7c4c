// Stand-in for Minecraft's TagKey: the name of a tag of one registry; membership is looked up by TagLoader.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    public boolean isFor(ResourceKey<? extends Registry<?>> registry) {
        return this.registry.equals(registry);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> a0, ResourceLocation a1) {
        return TagKey.create(a0, a1);
    }
}
