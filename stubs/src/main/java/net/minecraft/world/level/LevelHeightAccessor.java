// Stand-in for Minecraft's LevelHeightAccessor: the build height range of a level or chunk, in blocks and 16-high sections.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    int getMinBuildHeight();

    int getMaxBuildHeight();

    default boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    default int getSectionYFromSectionIndex(int index) {
        return index + (getMinBuildHeight() >> 4);
    }

    public default int m_151558_() {
        return getMaxBuildHeight();
    }

    public default boolean m_151570_(BlockPos a0) {
        return isOutsideBuildHeight(a0);
    }

    public default int m_151568_(int a0) {
        return getSectionYFromSectionIndex(a0);
    }
}
