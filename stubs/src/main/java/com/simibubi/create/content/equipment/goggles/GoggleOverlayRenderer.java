// Stand-in for Create's GoggleOverlayRenderer: the HUD layer that, while goggles are worn, draws the goggle lines of the
// block entity under the crosshair as a tooltip beside it.
package com.simibubi.create.content.equipment.goggles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class GoggleOverlayRenderer {
    /** The overlay on Forge 1.20.1 (an IGuiOverlay). */
    public static final IGuiOverlay OVERLAY = (gui, graphics, partialTick, width, height) -> renderOverlay(graphics, runsNormally -> partialTick);

    public static void renderOverlay(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || !(mc.hitResult instanceof BlockHitResult result) || result.getType() == HitResult.Type.MISS) {
            return;
        }
        BlockEntity be = mc.level.getBlockEntity(result.getBlockPos());
        // Create also shows hovering information without goggles; this stub shows only goggle
        // lines.
        if (!(be instanceof IHaveGoggleInformation information) || !GogglesItem.isWearingGoggles(mc.player)) {
            return;
        }
        List<Component> tooltip = new ArrayList<>();
        if (!information.addToGoggleTooltip(tooltip, mc.player.isShiftKeyDown()) || tooltip.isEmpty()) {
            return;
        }
        // Create's default overlay offset: 20 to the right of the crosshair.
        guiGraphics.renderComponentTooltip(mc.font, tooltip, guiGraphics.guiWidth() / 2 + 20, guiGraphics.guiHeight() / 2);
    }
}
