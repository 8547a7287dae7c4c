// Stand-in for Minecraft's BlockRenderDispatcher: with no resource pack loaded, every block model is empty.
package net.minecraft.client.renderer.block;

import java.util.List;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private static final BakedModel EMPTY = (state, side, random) -> List.of();

    public BakedModel getBlockModel(BlockState state) {
        return EMPTY;
    }

    public BakedModel m_110910_(BlockState state) {
        return getBlockModel(state);
    }
}
