// Stand-in for Minecraft's BakedModel: a block model's quads.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only getQuads here, while Minecraft's also declares particle icon and transforms.
 */
public interface BakedModel {
    List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random);

    default List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
        return getQuads(state, side, random);
    }
}
