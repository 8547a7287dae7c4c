// Stand-in for Create's AllIcons: 16x16 icons from Create's icon sheet.
package com.simibubi.create.foundation.gui;

import com.simibubi.create.Create;

import net.createmod.catnip.gui.element.ScreenElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class AllIcons implements ScreenElement {
    public static final ResourceLocation ICON_ATLAS = Create.asResource("textures/gui/icons.png");
    public static final AllIcons I_CONFIRM = new AllIcons(0, 1);

    private final int iconX;
    private final int iconY;

    public AllIcons(int x, int y) {
        iconX = x * 16;
        iconY = y * 16;
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(ICON_ATLAS, x, y, iconX, iconY, 16, 16);
    }
}
