/*
 * Draws the three diving cylinder items as assemblies of scaled Create copper backtank models
 * instead of a flat item model. Registration gives NeoForge a client item extension that builds
 * one shared renderer on first use. Each render call centres the pose on the unit cube and picks a
 * layout from the item's emergency flag and capacity. Every sub-model is drawn inside its own
 * push/pop pair, so its scaling and translation never leak into the next part or back to the
 * caller.
 */
package com.lorvivik.deepdiving.client;

import com.lorvivik.deepdiving.DeepDiving;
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
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

final class CylinderRenderer extends BlockEntityWithoutLevelRenderer {
    private CylinderRenderer() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    static void register(RegisterClientExtensionsEvent event) {
        event.registerItem(new IClientItemExtensions() {
            // Built on first request rather than in register, because the constructor reads
            // Minecraft's block entity dispatcher and entity models; the one instance then serves
            // all three items.
            private CylinderRenderer renderer;
            @Override public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) {
                    renderer = new CylinderRenderer();
                }
                return renderer;
            }
        }, DeepDiving.ADVANCED.get(), DeepDiving.HIGH_CAPACITY.get(), DeepDiving.EMERGENCY.get());
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack pose, MultiBufferSource buffers,
                             int light, int overlay) {
        // Any other item that reaches this renderer draws nothing.
        if (!(stack.getItem() instanceof CylinderItem cylinder)) {
            return;
        }
        pose.pushPose();
        // Moves the origin to the block centre, so the tank offsets and scales below are measured
        // from the middle of the item.
        pose.translate(.5, .5, .5);
        renderAssembly(cylinder, pose, buffers, light, overlay);
        pose.popPose();
    }

    /**
     * The emergency flag wins over capacity. Otherwise a capacity of 12000 or less gives one
     * full-width tank, and anything larger gives two narrower tanks joined by a shaft. For
     * example, a non-emergency item with capacity 24000 takes the third branch.
     */
    static void renderAssembly(CylinderItem cylinder, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (cylinder.emergency) {
            tank(pose, buffers, light, overlay, 0, .80F, height(cylinder));
        } else if (cylinder.capacity <= 12000) {
            tank(pose, buffers, light, overlay, 0, 1, height(cylinder));
        } else {
            // Offsets of plus and minus 0.235 place two 0.78-wide tanks side by side around the
            // centre.
            tank(pose, buffers, light, overlay, -.235, .78F, height(cylinder));
            tank(pose, buffers, light, overlay, .235, .78F, height(cylinder));
            pose.pushPose();
            // Raises the shaft towards the tank tops and turns it 90 degrees about Z so it lies
            // across both tanks. It is then shrunk to a thin bar.
            pose.translate(0, .47, 0);
            pose.mulPose(Axis.ZP.rotationDegrees(90));
            pose.scale(.35F, .65F, .35F);
            render(new ItemStack(AllBlocks.SHAFT.get()), pose, buffers, light, overlay);
            pose.popPose();
        }
    }

    /**
     * Emergency cylinders are drawn at 0.72 of full height and all others are stretched to 1.28.
     */
    static float height(CylinderItem cylinder) {
        return cylinder.emergency ? .72F : 1.28F;
    }

    private static void tank(PoseStack pose, MultiBufferSource buffers, int light, int overlay,
                             double x, float width, float height) {
        pose.pushPose();
        pose.translate(x, 0, 0);
        // Depth scale stays 1; only width and height change between layouts.
        pose.scale(width, height, 1);
        render(new ItemStack(AllItems.COPPER_BACKTANK.get()), pose, buffers, light, overlay);
        pose.popPose();
    }

    /**
     * Uses display context NONE so the nested model adds no hand or GUI transform of its own on
     * top of the pose the caller built; the random seed is fixed at 0.
     */
    private static void render(ItemStack stack, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        Minecraft.getInstance().getItemRenderer().renderStatic(stack, ItemDisplayContext.NONE, light, overlay,
                pose, buffers, Minecraft.getInstance().level, 0);
    }
}
