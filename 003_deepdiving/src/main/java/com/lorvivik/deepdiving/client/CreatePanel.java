/*
 * Builds a panel of any size from slices of the stock keeper request body texture: a header 18
 * tall and 8 pixels wider on each side, a middle stretched in bands of up to 20, a footer 10 tall
 * and a solid inner fill.
 */
package com.lorvivik.deepdiving.client;

import com.simibubi.create.foundation.gui.AllGuiTextures;

import net.minecraft.client.gui.GuiGraphics;

/** Draws stretchable panels and slots from Create's stock keeper textures. */
final class CreatePanel {
    static void draw(GuiGraphics g, int x, int y, int width, int height) {
        piece(g, x - 8, y, width + 16, 18, 16, 0, 224, 18);
        for (int offset = 18; offset < height - 10; offset += 20) {
            // The last band is cut short to end at height - 10, e.g. height 60 gives bands at
            // offsets 18 and 38 with heights 20 and 12.
            int h = Math.min(20, height - 10 - offset);
            piece(g, x, y + offset, width, h, 24, 48, 208, h);
        }
        piece(g, x, y + height - 10, width, 10, 24, 150, 208, 10);
        // The solid fill is inset 7 pixels at the sides, 19 from the top and 12 from the bottom.
        g.m_280509_(x + 7, y + 19, x + width - 7, y + height - 12, 0xFF25282B);
    }

    static void slot(GuiGraphics g, int x, int y) { AllGuiTextures.STOCK_KEEPER_REQUEST_SLOT.render(g, x, y); }

    private static void piece(GuiGraphics g, int x, int y, int w, int h,
                              int u, int v, int sw, int sh) {
        // Each slice stretches its source region of the 256 by 256 texture to the requested size.
        g.m_280411_(AllGuiTextures.STOCK_KEEPER_REQUEST_BODY.location, x, y, w, h, u, v, sw, sh, 256, 256);
    }

    private CreatePanel() {}
}
