// Stand-in for Minecraft's ChunkSource: hands out the chunk views of a level (every chunk is loaded).
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ChunkSource {
    private final Level level;
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();

    public ChunkSource(Level level) {
        this.level = level;
    }

    public LevelChunk getChunkNow(int x, int z) {
        // Never null: any coordinates get a cached view; Minecraft returns null when unloaded.
        return chunks.computeIfAbsent(new ChunkPos(x, z), pos -> new LevelChunk(level, pos));
    }

    public LevelChunk getChunk(int x, int z, boolean load) {
        return getChunkNow(x, z);
    }

    public boolean hasChunk(int x, int z) {
        return true;
    }

    public Level getLevel() {
        return level;
    }

    public LevelChunk m_7131_(int a0, int a1) {
        return getChunkNow(a0, a1);
    }
}
