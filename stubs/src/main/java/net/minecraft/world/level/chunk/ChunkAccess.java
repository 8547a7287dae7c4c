// Stand-in for Minecraft's ChunkAccess: a 16 by 16 column of a level, in 16-high sections.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess implements LevelHeightAccessor {
    protected final ChunkPos chunkPos;
    protected final LevelChunkSection[] sections;
    private final int minSection;

    protected ChunkAccess(ChunkPos chunkPos, int minBuildHeight, int maxBuildHeight) {
        this.chunkPos = chunkPos;
        this.minSection = minBuildHeight >> 4;
        // Slots start null, whereas Minecraft's ChunkAccess fills missing sections itself;
        // LevelChunk fills them here.
        this.sections = new LevelChunkSection[(maxBuildHeight >> 4) - minSection];
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public LevelChunkSection getSection(int index) {
        return sections[index];
    }

    public int getMinSection() {
        return minSection;
    }

    public int getMinBuildHeight() {
        return minSection << 4;
    }

    public int getMaxBuildHeight() {
        return (minSection + sections.length) << 4;
    }

    public int getSectionIndex(int y) {
        return (y >> 4) - minSection;
    }

    public int getSectionYFromSectionIndex(int index) {
        return index + minSection;
    }

    public abstract BlockState getBlockState(BlockPos pos);

    public ChunkPos m_7697_() {
        return getPos();
    }

    public LevelChunkSection[] m_7103_() {
        return getSections();
    }
}
