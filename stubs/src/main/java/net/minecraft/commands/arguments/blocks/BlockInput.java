// Stand-in for Minecraft's BlockInput: the block state a command names, placed into a level.
package net.minecraft.commands.arguments.blocks;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockInput {
    private final BlockState state;
    private final Set<Property<?>> properties;

    public BlockInput(BlockState state, Set<Property<?>> properties) {
        this.state = state;
        this.properties = properties;
    }

    public BlockState getState() {
        return state;
    }

    public Set<Property<?>> getDefinedProperties() {
        return properties;
    }

    /** Sets the state with the given update flags; false when the level already had it. */
    public boolean place(ServerLevel level, BlockPos pos, int flags) {
        // Only sets the state; unlike Minecraft, no block entity data is applied.
        return level.setBlock(pos, state, flags);
    }
}
