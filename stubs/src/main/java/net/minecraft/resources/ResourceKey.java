// Stand-in for Minecraft's ResourceKey: a registry name plus an id.
package net.minecraft.resources;

public final class ResourceKey<T> {
    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /**
     * create gives a new key on each call in this stub, unlike Minecraft, which interns keys so
     * equal keys are one object.
     */
    public static <T> ResourceKey<T> create(ResourceKey<?> registry, ResourceLocation location) {
        return new ResourceKey<>(registry.location, location);
    }

    public static <T> ResourceKey<T> createRegistryKey(ResourceLocation location) {
        return new ResourceKey<>(ResourceLocation.withDefaultNamespace("root"), location);
    }

    public ResourceLocation location() {
        return location;
    }

    public ResourceLocation registry() {
        return registry;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceKey<?> other && other.registry.equals(registry) && other.location.equals(location);
    }

    @Override
    public int hashCode() {
        return 31 * registry.hashCode() + location.hashCode();
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }

    public static <T> ResourceKey<T> m_135785_(ResourceKey<?> a0, ResourceLocation a1) {
        return ResourceKey.create(a0, a1);
    }

    public ResourceLocation m_135782_() {
        return location();
    }
}
