/*
 * Draws the cylinder assembly of a placed cylinder block entity, centred in the block, raised by
 * half the item's height and turned by an angle taken from the block's facing. A stored stack that
 * is not a CylinderItem draws nothing, and the transforms are pushed and popped around the draw so
 * they do not reach other renderers.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.equipment.CylinderBlock;
import com.lorvivik.deepdiving.equipment.CylinderBlockEntity;
import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/** Renders a placed cylinder assembly turned to the block's facing. */
public final class CylinderBlockRenderer implements BlockEntityRenderer<CylinderBlockEntity> {
    public CylinderBlockRenderer(BlockEntityRendererProvider.Context context) {}

    @Override public void m_6922_(CylinderBlockEntity cylinder, float partial, PoseStack pose,
                                  MultiBufferSource buffers, int light, int overlay) {
        if (!(cylinder.item().m_41720_() instanceof CylinderItem item)) return;
        pose.m_85836_();
        pose.m_85837_(0.5D, CylinderRenderer.height(item) / 2.0F, 0.5D);
        pose.m_252781_(Axis.f_252436_.m_252977_(
            -cylinder.m_58900_().m_61143_(CylinderBlock.f_54117_).m_122435_() - 180.0F));
        CylinderRenderer.renderAssembly(item, pose, buffers, light, overlay);
        pose.m_85849_();
    }
}
