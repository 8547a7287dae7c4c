// Stand-in for Minecraft's LevelReader: read access to a level (blocks, fluids, biomes, heights).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;

public interface LevelReader extends BlockAndTintGetter, CollisionGetter, LevelHeightAccessor {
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

    public default Holder<Biome> m_204166_(BlockPos a0) {
        return getBiome(a0);
    }

    public default boolean m_46805_(BlockPos a0) {
        return hasChunkAt(a0);
    }

    public default RegistryAccess m_9598_() {
        return registryAccess();
    }
}
