// Stand-in for Minecraft's LevelReader: read access to a level (blocks, fluids, biomes, heights).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;

public interface LevelReader extends BlockAndTintGetter {
    boolean isClientSide();

    Holder<Biome> getBiome(BlockPos pos);

    int getSeaLevel();

    int getMinBuildHeight();

    int getMaxBuildHeight();

    boolean hasChunkAt(BlockPos pos);

    RegistryAccess registryAccess();

    default boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    default boolean isWaterAt(BlockPos pos) {
        return getFluidState(pos).is(net.minecraft.tags.FluidTags.WATER);
    }
}
