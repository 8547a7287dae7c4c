// Stand-in for Minecraft's BlockEntityRenderDispatcher: no block entity renderers are registered.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

public class BlockEntityRenderDispatcher {
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return null;
    }

    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return getRenderer(blockEntity);
    }
}
