// Stand-in for Minecraft's Biome: the world is one deep ocean.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biome {
    /**
     * Minecraft loads biomes from data, keyed in Biomes; this stub hard-codes this one holder.
     */
    public static final Holder<Biome> DEEP_OCEAN = new Holder.Reference<>(
            ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace("deep_ocean")), new Biome(0.5F, 0x3F76E4, 0x050533));

    private final float temperature;
    private final int waterColor;
    private final int waterFogColor;

    public Biome(float temperature, int waterColor, int waterFogColor) {
        this.temperature = temperature;
        this.waterColor = waterColor;
        this.waterFogColor = waterFogColor;
    }

    public float getBaseTemperature() {
        return temperature;
    }

    public int getWaterColor() {
        return waterColor;
    }

    public int getWaterFogColor() {
        return waterFogColor;
    }
}
