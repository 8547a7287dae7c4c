/*
 * Adds a render layer to each player skin's renderer that draws a worn cylinder on the player's
 * back. register runs from the add-layers event and attaches one layer to each skin renderer it
 * finds. On each frame, render follows the body part's transform, offsets and scales the assembly,
 * and sends every buffer request to the cutout block sheet.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

final class CylinderLayer
        extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>>
{
    CylinderLayer(PlayerRenderer parent)
    {
        super(parent);
    }

    static void register(EntityRenderersEvent.AddLayers event)
    {
        for (PlayerSkin.Model skin : event.getSkins())
        {
            PlayerRenderer renderer = event.getSkin(skin);
            // Skin models without a renderer are skipped.
            if (renderer != null) renderer.addLayer(new CylinderLayer(renderer));
        }
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light,
                       AbstractClientPlayer player, float limbSwing, float limbAmount,
                       float partial, float age, float yaw, float pitch)
    {
        // Nothing is drawn for invisible or sleeping players, or when the chest slot holds no
        // cylinder.
        if (player.isInvisible() || player.getPose() == Pose.SLEEPING) return;
        if (!(player.getItemBySlot(EquipmentSlot.CHEST).getItem() instanceof CylinderItem item)) return;
        pose.pushPose();
        // Applying the body part's transform makes the cylinder follow the body's position and
        // rotation.
        getParentModel().body.translateAndRotate(pose);
        pose.translate(0.0D, 0.43D, 0.48D);
        // The negative Y and Z factors mirror those axes while shrinking the assembly to 0.9, 0.72
        // and 0.8 of its size.
        pose.scale(0.9F, -0.72F, -0.8F);
        // Every render type requested by the assembly is drawn on the cutout block sheet
        MultiBufferSource cylinderBuffers = ignored ->
                buffers.getBuffer(Sheets.cutoutBlockSheet());
        // The overlay is fixed at NO_OVERLAY, so no damage tint is applied to the cylinder.
        CylinderRenderer.renderAssembly(item, pose, cylinderBuffers, light,
                OverlayTexture.NO_OVERLAY);
        pose.popPose();
    }
}
