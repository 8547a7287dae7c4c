/*
 * Draws swim fins on a player's legs when the feet slot holds the mod's fins item and the player
 * is not invisible. The constructor builds a five-part mesh in leg-local pixel coordinates and
 * bakes it once per renderer. render applies each leg's transform in turn and draws every part
 * with its own texture, so the same baked parts serve both legs. register attaches one layer to
 * each player skin renderer.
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
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

final class FinsLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    // Each part is a separate child so it can take its own texture.
    private final ModelPart pocket;
    private final ModelPart blade;
    private final ModelPart ribs;
    private final ModelPart straps;
    private final ModelPart buckles;

    /**
     * Each part draws with its own whole texture rather than a region of a shared one, which is
     * why every box uses texture offset 0,0.
     */
    private static final ResourceLocation RUBBER = finTexture("pocket");
    private static final ResourceLocation TEAL = finTexture("blade");
    private static final ResourceLocation RIBS = finTexture("ribs");
    private static final ResourceLocation STRAPS = finTexture("straps");
    /**
     * The buckles use a texture path in the "create" namespace; it resolves only if loaded
     * resources provide that path.
     */
    private static final ResourceLocation BRASS = ResourceLocation.fromNamespaceAndPath(
            "create", "textures/block/brass_block.png");

    /**
     * Builds the fin rig as model children, measured in leg-local pixels, so it
     * follows the leg it is rendered on.
     */
    FinsLayer(PlayerRenderer renderer) {
        super(renderer);
        MeshDefinition mesh = new MeshDefinition();

        // A boot-sized pocket, slightly inflated so it does not Z-fight the boot.
        mesh.getRoot().addOrReplaceChild("pocket", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-2.0F, 9.0F, -2.0F, 4.0F, 3.0F, 4.0F, new CubeDeformation(0.08F)),
                PartPose.ZERO);
        // Three blade segments extending forward from the toes.
        mesh.getRoot().addOrReplaceChild("blade", CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-2.0F, 11.2F, -5.0F, 4.0F, 0.6F, 3.0F)
                        .addBox(-2.0F, 11.2F, -8.0F, 4.0F, 0.6F, 3.0F)
                        .addBox(-2.0F, 11.2F, -10.0F, 4.0F, 0.6F, 2.0F),
                PartPose.ZERO);
        // Lengthwise ribs on the blade, three across its width.
        var ribBoxes = CubeListBuilder.create().texOffs(0, 0);
        // The x planes -2, -0.3 and 1.4 with width 0.6 place ribs at the left edge, centre and
        // right edge of the 4-wide blade. The z starts -6 and -10 with depth 4 cover -10 to -2,
        // the blade's full length. At y 10.9 to 11.2 they sit on the blade's top face at 11.2.
        for (float planeX : new float[] { -2.0F, -0.3F, 1.4F }) {
            for (float planeZ : new float[] { -6.0F, -10.0F }) ribBoxes.addBox(
                    planeX, 10.9F, planeZ, 0.6F, 0.3F, 4.0F);
        }
        mesh.getRoot().addOrReplaceChild("ribs", ribBoxes, PartPose.ZERO);
        // Strap bands at the front and back of the pocket.
        mesh.getRoot().addOrReplaceChild("straps", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-2.15F, 9.5F, -2.2F, 4.3F, 0.7F, 0.8F)
                .addBox(-2.15F, 9.5F, 1.4F, 4.3F, 0.7F, 0.8F), PartPose.ZERO);
        // Two brass buckles at the sides of the pocket.
        mesh.getRoot().addOrReplaceChild("buckles", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-2.6F, 9.4F, -0.5F, 0.5F, 1.0F, 1.0F)
                .addBox(2.1F, 9.4F, -0.5F, 0.5F, 1.0F, 1.0F), PartPose.ZERO);

        // The 16 by 16 texture size sets how each box's UVs map onto its part's texture.
        ModelPart root = LayerDefinition.create(mesh, 16, 16).bakeRoot();
        // Parts are fetched by the names given above, so a renamed child must be renamed in both
        // places or baking the layer fails here.
        this.pocket = root.getChild("pocket");
        this.blade = root.getChild("blade");
        this.ribs = root.getChild("ribs");
        this.straps = root.getChild("straps");
        this.buckles = root.getChild("buckles");
    }

    private static ResourceLocation finTexture(String part) {
        return DeepDiving.id("textures/entity/fins_" + part + ".png");
    }

    static void register(EntityRenderersEvent.AddLayers event) {
        // Adds one layer to each skin model's renderer, such as the wide and slim arm models;
        // skins without a renderer are skipped.
        for (PlayerSkin.Model skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            if (renderer != null) renderer.addLayer(new FinsLayer(renderer));
        }
    }

    @Override
    public void render(PoseStack pose, MultiBufferSource buffers, int light,
            AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
            float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Invisible players are skipped before the feet check, so no fins are drawn for them.
        if (player.isInvisible()) return;
        if (!player.getItemBySlot(EquipmentSlot.FEET).is(DeepDiving.FINS.get())) return;
        // Follows each parent leg, so the rig moves with the leg's joint and swing.
        for (ModelPart limb : new ModelPart[] { getParentModel().leftLeg, getParentModel().rightLeg }) {
            // Push and pop isolate each leg's transform so the second leg does not inherit the
            // first's.
            pose.pushPose();
            // Applies the leg's pivot and current rotation, so box coordinates are relative to the
            // hip joint and the fins swing with the leg.
            limb.translateAndRotate(pose);
            render(pocket, RUBBER, pose, buffers, light);
            render(blade, TEAL, pose, buffers, light);
            render(ribs, RIBS, pose, buffers, light);
            render(straps, STRAPS, pose, buffers, light);
            render(buckles, BRASS, pose, buffers, light);
            pose.popPose();
        }
    }

    private static void render(ModelPart part, ResourceLocation texture, PoseStack pose,
            MultiBufferSource buffers, int light) {
        // entityCutoutNoCull draws back faces as well, so the thin blade and ribs stay visible
        // from below; cutout discards transparent pixels.
        part.render(pose, buffers.getBuffer(RenderType.entityCutoutNoCull(texture)),
                light, OverlayTexture.NO_OVERLAY);
    }
}
