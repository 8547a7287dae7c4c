// Stand-in for Minecraft's LevelChunkSection: a view of a 16-block cube of a level; its "palette" is the generated
// ocean's states in that cube plus the states set there.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class LevelChunkSection {
    public static final int SECTION_WIDTH = 16;
    public static final int SECTION_SIZE = 4096;

    private final Level level;
    private final BlockPos origin;

    public LevelChunkSection(Level level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public BlockState getBlockState(int x, int y, int z) {
        return level.getBlockState(origin.offset(x, y, z));
    }

    public FluidState getFluidState(int x, int y, int z) {
        return getBlockState(x, y, z).getFluidState();
    }

    /** Whether any state in this cube may match (here: exactly whether one does). */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        return level.sectionStates(origin).stream().anyMatch(predicate);
    }

    public boolean hasOnlyAir() {
        return !maybeHas(state -> !state.isAir());
    }

    public BlockState m_62982_(int a0, int a1, int a2) {
        return getBlockState(a0, a1, a2);
    }

    public boolean m_63002_(Predicate<BlockState> a0) {
        return maybeHas(a0);
    }
}
