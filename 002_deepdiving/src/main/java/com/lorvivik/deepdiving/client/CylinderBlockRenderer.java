/*
 * Renders the cylinder item held by a cylinder block entity, standing at the block's centre and
 * turned to match the block's facing. Nothing is drawn when the held item is not a cylinder.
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

public final class CylinderBlockRenderer implements BlockEntityRenderer<CylinderBlockEntity>
{
    public CylinderBlockRenderer(BlockEntityRendererProvider.Context context)
    {
    }

    @Override
    public void render(CylinderBlockEntity cylinder, float partial, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay)
    {
        if (!(cylinder.item().getItem() instanceof CylinderItem item)) return;
        // Pushing and popping around these transforms keeps them from leaking into later rendering
        // on the same pose stack.
        pose.pushPose();
        // Raises the origin by half the cylinder's height, so the assembly is centred on that
        // point when it is rotated.
        pose.translate(0.5D, CylinderRenderer.height(item) / 2.0F, 0.5D);
        pose.mulPose(Axis.YP.rotationDegrees(-cylinder.getBlockState()
                .getValue(CylinderBlock.FACING).toYRot() - 180.0F));
        CylinderRenderer.renderAssembly(item, pose, buffers, light, overlay);
        pose.popPose();
    }
}
