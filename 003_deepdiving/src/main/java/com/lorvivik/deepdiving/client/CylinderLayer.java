/*
 * Adds a render layer to each player renderer that the AddLayers event returns. For a player whose
 * chest slot holds a CylinderItem, it draws the cylinder assembly positioned on the model's body
 * part, then offset and scaled onto the back. Nothing is drawn when m_20145_ is true or the player
 * is sleeping.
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
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraftforge.client.event.EntityRenderersEvent;

/** Draws a cylinder worn in the chest slot on the player's back. */
final class CylinderLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    CylinderLayer(PlayerRenderer parent) { super(parent); }

    static void register(EntityRenderersEvent.AddLayers event) {
        for (String skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            // Skins without a renderer are skipped rather than given a layer.
            if (renderer != null) renderer.m_115326_(new CylinderLayer(renderer));
        }
    }

    @Override public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light,
                                  AbstractClientPlayer player, float limbSwing, float limbAmount,
                                  float partial, float age, float yaw, float pitch) {
        if (player.m_20145_() || player.m_20089_() == Pose.SLEEPING) return;
        if (!(player.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof CylinderItem cylinder)) return;
        pose.m_85836_();
        m_117386_().f_102810_.m_104299_(pose); // follow the body part's transform
        pose.m_85837_(0.0D, 0.43D, 0.48D);
        // The negative Y and Z factors mirror the assembly on those axes while shrinking it to fit
        // the model.
        pose.m_85841_(0.90F, -0.72F, -0.80F);
        // Every render type the assembly asks for is sent to the one Sheets buffer, so it all
        // draws through that single buffer.
        MultiBufferSource cylinderBuffers = ignored -> buffers.m_6299_(Sheets.m_110790_());
        CylinderRenderer.renderAssembly(cylinder, pose, cylinderBuffers, light,
            OverlayTexture.f_118083_);
        pose.m_85849_();
    }
}
