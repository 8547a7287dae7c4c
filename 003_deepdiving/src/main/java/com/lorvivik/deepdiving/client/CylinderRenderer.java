/*
 * Draws cylinder items as resized copies of Create's copper backtank model, through a renderer
 * that extension() hands to Forge and builds only on first use. The overridden m_108829_ skips
 * stacks whose item is not a CylinderItem, then calls renderAssembly, which picks a one-tank or
 * twin-tank layout from the cylinder's emergency flag and capacity. tank places and scales each
 * backtank, height supplies its vertical scale, and render draws every part through the client
 * item renderer.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.AllItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public final class CylinderRenderer extends BlockEntityWithoutLevelRenderer {
    private CylinderRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    public static IClientItemExtensions extension() {
        return new IClientItemExtensions() {
            private CylinderRenderer renderer;
            @Override public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is created on the first request and reused afterward by this
                // extension object; each extension() call returns a new object with its own cache.
                return renderer == null ? renderer = new CylinderRenderer() : renderer;
            }
        };
    }

    @Override public void m_108829_(ItemStack stack, ItemDisplayContext context, PoseStack pose,
                                    MultiBufferSource buffers, int light, int overlay) {
        // Any other item draws nothing.
        if (!(stack.m_41720_() instanceof CylinderItem cylinder)) return;
        pose.m_85836_();
        pose.m_85837_(.5, .5, .5);
        renderAssembly(cylinder, pose, buffers, light, overlay);
        pose.m_85849_();
    }

    static void renderAssembly(CylinderItem cylinder, PoseStack pose, MultiBufferSource buffers,
                               int light, int overlay) {
        // Emergency is checked first, so an emergency cylinder gets one tank at 0.8 width whatever
        // its capacity. Otherwise a capacity up to 12000 inclusive gives one full-width tank, and
        // anything larger gives two tanks at 0.78 width, 0.235 either side of centre. For example,
        // 12000 draws one tank and 12001 draws two plus the shaft.
        if (cylinder.emergency) tank(pose, buffers, light, overlay, 0, .8F, height(cylinder));
        else if (cylinder.capacity <= 12_000) tank(pose, buffers, light, overlay, 0, 1, height(cylinder));
        else {
            // Large cylinders are drawn as twin tanks joined by a shaft.
            tank(pose, buffers, light, overlay, -.235, .78F, height(cylinder));
            tank(pose, buffers, light, overlay, .235, .78F, height(cylinder));
            pose.m_85836_();
            pose.m_85837_(0, .47, 0);
            pose.m_252781_(Axis.f_252403_.m_252977_(90));
            pose.m_85841_(.35F, .65F, .35F);
            render(new ItemStack(AllBlocks.SHAFT.get()), pose, buffers, light, overlay);
            pose.m_85849_();
        }
    }

    static float height(CylinderItem cylinder) {
        // 0.72 for emergency cylinders and 1.28 for all others, used by each tank that
        // renderAssembly draws.
        return cylinder.emergency ? .72F : 1.28F;
    }

    private static void tank(PoseStack pose, MultiBufferSource buffers, int light, int overlay,
                             double x, float width, float height) {
        pose.m_85836_();
        pose.m_85837_(x, 0, 0);
        pose.m_85841_(width, height, 1);
        render(new ItemStack(AllItems.COPPER_BACKTANK.get()), pose, buffers, light, overlay);
        pose.m_85849_();
    }

    private static void render(ItemStack stack, PoseStack pose, MultiBufferSource buffers,
                               int light, int overlay) {
        // Parts are drawn with ItemDisplayContext.NONE, the client's current level and a final
        // argument of 0.
        Minecraft.m_91087_().m_91291_().m_269128_(
                stack, ItemDisplayContext.NONE, light, overlay,
                pose, buffers, Minecraft.m_91087_().f_91073_, 0);
    }
}
