// Stand-in for Minecraft's BiomeTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    public static final TagKey<Biome> IS_OCEAN = TagKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("is_ocean"));
    public static final TagKey<Biome> IS_DEEP_OCEAN = TagKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("is_deep_ocean"));

    private BiomeTags() {
    }

    public static final TagKey<Biome> f_207602_ = IS_DEEP_OCEAN;
    public static final TagKey<Biome> f_207603_ = IS_OCEAN;
}
