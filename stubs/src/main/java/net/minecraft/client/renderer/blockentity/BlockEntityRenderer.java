// Stand-in for Minecraft's BlockEntityRenderer.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

/** render and its 1.20.1 SRG twin default to each other (a renderer implements either); the other Mojang members forward to
 * their SRG twins, which hold the defaults, so 1.20.1 overrides are reached. */
public interface BlockEntityRenderer<T extends BlockEntity> {
    /**
     * Overriding neither recurses to StackOverflowError; Minecraft makes render abstract.
     */
    default void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight,
            int packedOverlay) {
        m_6922_(blockEntity, partialTick, poseStack, buffers, packedLight, packedOverlay);
    }

    default void m_6922_(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight,
            int packedOverlay) {
        render(blockEntity, partialTick, poseStack, buffers, packedLight, packedOverlay);
    }

    default boolean shouldRenderOffScreen(T blockEntity) {
        return m_5932_(blockEntity);
    }

    default boolean m_5932_(T blockEntity) {
        return false;
    }

    default int getViewDistance() {
        return m_142163_();
    }

    default int m_142163_() {
        return 64;
    }

    /** NeoForge's render culling box: the block itself unless the renderer draws beyond it. */
    default AABB getRenderBoundingBox(T blockEntity) {
        return new AABB(blockEntity.getBlockPos());
    }
}
