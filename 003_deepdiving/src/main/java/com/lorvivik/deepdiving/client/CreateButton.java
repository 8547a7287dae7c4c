/*
 * Extends Create's IconButton with a fixed height of 18 and a text label that is trimmed to fit
 * and centred. The background is stretched to any width from a left cap, a repeated one-pixel
 * column and a right cap of a Create button texture, chosen by enabled and hover state.
 */
package com.lorvivik.deepdiving.client;

import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A Create-styled button that draws a text label instead of an icon. */
final class CreateButton extends IconButton {
    private String label;
    CreateButton(int x, int y, int width, String label, String tooltip, Runnable callback) {
        // The icon only satisfies the superclass constructor; doRender below draws the label
        // instead.
        super(x, y, width, 18, AllIcons.I_CONFIRM);
        this.label = label; m_93666_(Component.m_237113_(label)); withCallback(callback);
        setToolTip(Component.m_237113_(tooltip));
    }
    /**
     * Keeps the drawn label and the widget message in step whenever the text changes.
     */
    void setLabel(String text) { label = text; m_93666_(Component.m_237113_(text)); }

    @Override public void doRender(GuiGraphics g, int mx, int my, float pt) {
        AllGuiTextures bg = !f_93623_ ? AllGuiTextures.BUTTON_DISABLED
            : m_198029_() ? AllGuiTextures.BUTTON_HOVER : AllGuiTextures.BUTTON;
        drawBg(g, bg);
        Font font = Minecraft.m_91087_().f_91062_;
        // The label is trimmed to the button width minus 6 pixels so it never spills past the
        // edges.
        String visible = font.m_92834_(label, m_5711_() - 6);
        g.m_280056_(font, visible, m_252754_() + (m_5711_() - font.m_92895_(visible)) / 2,
            m_252907_() + 5, f_93623_ ? 0x181B1D : 0x525659, false);
    }

    @Override protected void drawBg(GuiGraphics g, AllGuiTextures t) {
        // Draws a 2-pixel left cap from the texture start, fills the interior by repeating the
        // column 8 pixels in, then draws a 2-pixel right cap from 16 pixels in.
        g.m_280218_(t.location, m_252754_(), m_252907_(), t.getStartX(), t.getStartY(), 2, 18);
        for (int x = 2; x < m_5711_() - 2; x++)
            g.m_280218_(t.location, m_252754_() + x, m_252907_(), t.getStartX() + 8, t.getStartY(), 1, 18);
        g.m_280218_(t.location, m_252754_() + m_5711_() - 2, m_252907_(), t.getStartX() + 16, t.getStartY(), 2, 18);
    }
}
