// Stand-in for Minecraft's ItemRenderer: draws item models; with no GL context and no models loaded it draws nothing.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    /**
     * Empty here; Minecraft draws the item model.
     */
    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int combinedLight, int combinedOverlay,
            PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
    }

    public void m_269128_(ItemStack a0, ItemDisplayContext a1, int a2, int a3, PoseStack a4, MultiBufferSource a5, Level a6, int a7) {
        renderStatic(a0, a1, a2, a3, a4, a5, a6, a7);
    }
}
