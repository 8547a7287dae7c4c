// Stand-in for Minecraft's EntityRenderDispatcher: entities have no models here, so nothing is emitted.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    /**
     * Empty here, while Minecraft draws the entity with its renderer, shadow and fire.
     */
    public <E extends Entity> void render(E entity, double x, double y, double z, float yRot, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yRot, float partialTick,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        render(entity, x, y, z, yRot, partialTick, poseStack, buffers, packedLight);
    }
}
