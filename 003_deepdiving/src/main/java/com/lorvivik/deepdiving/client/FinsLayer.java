/*
 * A render layer that draws fins on each player wearing the FINS item in the feet slot. The
 * constructor builds five named parts into a 16x16-texture mesh once per renderer. Each frame, all
 * parts are drawn on both legs, each leg in its own pushed pose transformed by that leg, so the
 * fins follow leg swing. register adds one layer to every player skin renderer the event offers.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.DeepDiving;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.client.event.EntityRenderersEvent;

final class FinsLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final ModelPart pocket;
    private final ModelPart blade;
    private final ModelPart ribs;
    private final ModelPart straps;
    private final ModelPart buckles;
    /**
     * Four textures come from the mod's own fins_ paths. BRASS points into the "create" namespace
     * instead.
     */
    private static final ResourceLocation RUBBER = finTexture("pocket");
    private static final ResourceLocation TEAL = finTexture("blade");
    private static final ResourceLocation RIBS = finTexture("ribs");
    private static final ResourceLocation STRAPS = finTexture("straps");
    private static final ResourceLocation BRASS = new ResourceLocation(
            "create", "textures/block/brass_block.png");

    FinsLayer(PlayerRenderer renderer) {
        super(renderer);
        MeshDefinition mesh = new MeshDefinition();
        // Coordinates are in model units relative to the leg pivot. The pocket is a 4x3x4 box from
        // y 9 to 12, inflated by 0.08.
        mesh.m_171576_().m_171599_("pocket", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171488_(-2.0F, 9.0F, -2.0F, 4.0F, 3.0F, 4.0F, new CubeDeformation(0.08F)),
                PartPose.f_171404_);
        // Three flat 0.6-thick segments at y 11.2 run along negative z: -5..-2, -8..-5 and
        // -10..-8, a continuous blade from z -2 to -10.
        mesh.m_171576_().m_171599_("blade", CubeListBuilder.m_171558_()
                .m_171514_(0, 0)
                .m_171481_(-2.0F, 11.2F, -5.0F, 4.0F, 0.6F, 3.0F)
                .m_171481_(-2.0F, 11.2F, -8.0F, 4.0F, 0.6F, 3.0F)
                .m_171481_(-2.0F, 11.2F, -10.0F, 4.0F, 0.6F, 2.0F),
                PartPose.f_171404_);
        CubeListBuilder ribBuilder = CubeListBuilder.m_171558_().m_171514_(0, 0);
        // 3 x positions by 2 z starts gives 6 ribs. Each spans y 10.9 to 11.2, ending at the
        // blade's top face, and runs 4 units from z -6 or -10.
        for (float x : new float[] {-2.0F, -0.3F, 1.4F}) {
            for (float z : new float[] {-6.0F, -10.0F}) {
                ribBuilder.m_171481_(x, 10.9F, z, 0.6F, 0.3F, 4.0F);
            }
        }
        mesh.m_171576_().m_171599_("ribs", ribBuilder, PartPose.f_171404_);
        // Two 4.3-wide straps sit at z -2.2 and z 1.4, each 0.8 deep, one on each side of the
        // pocket.
        mesh.m_171576_().m_171599_("straps", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-2.15F, 9.5F, -2.2F, 4.3F, 0.7F, 0.8F)
                .m_171481_(-2.15F, 9.5F, 1.4F, 4.3F, 0.7F, 0.8F),
                PartPose.f_171404_);
        // Buckles sit at x -2.6..-2.1 and 2.1..2.6, on the outer sides of the straps, which span
        // -2.15..2.15.
        mesh.m_171576_().m_171599_("buckles", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-2.6F, 9.4F, -0.5F, 0.5F, 1.0F, 1.0F)
                .m_171481_(2.1F, 9.4F, -0.5F, 0.5F, 1.0F, 1.0F),
                PartPose.f_171404_);
        // Every cube uses texture offset 0,0 on a 16x16 sheet. Each part is kept separately so
        // render can bind its own texture.
        ModelPart root = LayerDefinition.m_171565_(mesh, 16, 16).m_171564_();
        pocket = root.m_171324_("pocket");
        blade = root.m_171324_("blade");
        ribs = root.m_171324_("ribs");
        straps = root.m_171324_("straps");
        buckles = root.m_171324_("buckles");
    }

    private static ResourceLocation finTexture(String material) {
        return DeepDiving.id("textures/entity/fins_" + material + ".png");
    }

    static void register(EntityRenderersEvent.AddLayers event) {
        for (String skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            if (renderer != null) renderer.m_115326_(new FinsLayer(renderer));
        }
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
            float limb, float amount, float partial, float age, float yaw, float pitch) {
        // The layer draws nothing when player.m_20145_() is true or the feet item isn't FINS.
        if (player.m_20145_() || !player.m_6844_(EquipmentSlot.FEET)
                .m_150930_(DeepDiving.FINS.get())) return;
        // The same parts are drawn on both legs. The push and pop pair keeps one leg's transform
        // from leaking into the other leg or into later layers.
        for (ModelPart leg : new ModelPart[] {m_117386_().f_102814_, m_117386_().f_102813_}) {
            pose.m_85836_();
            leg.m_104299_(pose);
            render(pocket, RUBBER, pose, buffers, light);
            render(blade, TEAL, pose, buffers, light);
            render(ribs, RIBS, pose, buffers, light);
            render(straps, STRAPS, pose, buffers, light);
            render(buckles, BRASS, pose, buffers, light);
            pose.m_85849_();
        }
    }

    private static void render(ModelPart part, ResourceLocation texture, PoseStack pose,
            MultiBufferSource buffers, int light) {
        // Each part gets a buffer for its own texture, which is why the five parts are drawn
        // separately rather than as one model.
        part.m_104301_(pose,
                buffers.m_6299_(RenderType.m_110458_(texture)),
                light, OverlayTexture.f_118083_);
    }
}
