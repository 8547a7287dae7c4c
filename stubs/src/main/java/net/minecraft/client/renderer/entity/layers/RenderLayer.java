// Stand-in for Minecraft's RenderLayer: extra geometry drawn over an entity, posed with its parent renderer's model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
    private final RenderLayerParent<T, M> renderer;

    public RenderLayer(RenderLayerParent<T, M> renderer) {
        this.renderer = renderer;
    }

    public M getParentModel() {
        return renderer.getModel();
    }

    /** Abstract in Minecraft: a layer overrides this or its 1.20.1 form m_6494_. */
    public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, T livingEntity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        m_6494_(poseStack, bufferSource, packedLight, livingEntity, limbSwing, limbSwingAmount, partialTick, ageInTicks, netHeadYaw,
                headPitch);
    }

    /**
     * With this empty body, a layer that overrides neither render form compiles here and draws
     * nothing.
     */
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, T livingEntity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    public M m_117386_() {
        return getParentModel();
    }
}
