// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mods use, registered under minecraft ids.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final ParticleType<DustParticleOptions> DUST = Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace("dust"), new ParticleType<>(false));
    public static final SimpleParticleType BUBBLE = register("bubble");
    public static final SimpleParticleType BUBBLE_POP = register("bubble_pop");
    public static final SimpleParticleType BUBBLE_COLUMN_UP = register("bubble_column_up");
    public static final SimpleParticleType CURRENT_DOWN = register("current_down");
    public static final SimpleParticleType UNDERWATER = register("underwater");
    public static final SimpleParticleType SPLASH = register("splash");
    public static final SimpleParticleType GLOW = register("glow");

    private static SimpleParticleType register(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.withDefaultNamespace(name), new SimpleParticleType(false));
    }

    private ParticleTypes() {
    }

    public static final SimpleParticleType f_123795_ = BUBBLE;
}
