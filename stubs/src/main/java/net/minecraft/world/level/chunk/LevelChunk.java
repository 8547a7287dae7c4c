// Stand-in for Minecraft's LevelChunk: a view of one column of a level's blocks.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level.getMinBuildHeight(), level.getMaxBuildHeight());
        this.level = level;
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new LevelChunkSection(level, new BlockPos(pos.getMinBlockX(), getSectionYFromSectionIndex(i) << 4, pos.getMinBlockZ()));
        }
    }

    public Level getLevel() {
        return level;
    }

    /**
     * Reads the level at pos itself; Minecraft's LevelChunk masks coordinates into its own
     * sections.
     */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(pos);
    }

    public FluidState getFluidState(BlockPos pos) {
        return level.getFluidState(pos);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return level.getBlockEntity(pos);
    }

    public boolean isEmpty() {
        return false;
    }
}
