// Stand-in for Minecraft's ChunkPos: the x and z of a 16 by 16 column.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/**
 * Matches the game's chunk maths except for the middle block.
 */
public class ChunkPos {
    public final int x;
    public final int z;
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.x = this.f_45578_ = x;
        this.z = this.f_45579_ = z;
    }

    public ChunkPos(BlockPos pos) {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public ChunkPos(long packed) {
        this((int) packed, (int) (packed >> 32));
    }

    public static long asLong(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }

    public long toLong() {
        return asLong(x, z);
    }

    public int getMinBlockX() {
        return x << 4;
    }

    public int getMinBlockZ() {
        return z << 4;
    }

    public int getMaxBlockX() {
        return getMinBlockX() + 15;
    }

    public int getMaxBlockZ() {
        return getMinBlockZ() + 15;
    }

    /**
     * The middle is the minimum plus 7 here, where the game's ChunkPos adds 8: chunk 0 gives 7,
     * not 8.
     */
    public int getMiddleBlockX() {
        return getMinBlockX() + 7;
    }

    public int getMiddleBlockZ() {
        return getMinBlockZ() + 7;
    }

    public BlockPos getWorldPosition() {
        return new BlockPos(getMinBlockX(), 0, getMinBlockZ());
    }

    public BlockPos getBlockAt(int x, int y, int z) {
        return new BlockPos(getMinBlockX() + x, y, getMinBlockZ() + z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChunkPos other && other.x == x && other.z == z;
    }

    @Override
    public int hashCode() {
        return 1664525 * x + 1013904223 ^ 1664525 * (z ^ -559038737) + 1013904223;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + z + "]";
    }

    public int m_45604_() {
        return getMinBlockX();
    }

    public int m_45605_() {
        return getMinBlockZ();
    }
}
