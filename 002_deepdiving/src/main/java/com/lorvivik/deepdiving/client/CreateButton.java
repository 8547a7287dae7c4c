/*
 * Turns a Create icon button into a text button. It keeps its own label string, draws a texture
 * stretched to the requested width and centres the label on it, cutting the label to fit. The
 * callback and tooltip are attached at construction, and setLabel updates both the drawn text and
 * the widget message.
 */
package com.lorvivik.deepdiving.client;

import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

final class CreateButton extends IconButton
{
    private String label;

    CreateButton(int x, int y, int width, String label, String tooltip, Runnable callback)
    {
        // Height is fixed at 18 to match the 18-pixel texture slices drawn in drawBg.
        super(x, y, width, 18, AllIcons.I_CONFIRM);
        this.label = label;
        setMessage(Component.literal(label));
        withCallback(callback);
        setToolTip(Component.literal(tooltip));
    }

    void setLabel(String text)
    {
        label = text;
        setMessage(Component.literal(text));
    }

    @Override
    public void doRender(GuiGraphics g, int mx, int my, float partial)
    {
        AllGuiTextures bg = !active ? AllGuiTextures.BUTTON_DISABLED
                : isHoveredOrFocused() ? AllGuiTextures.BUTTON_HOVER
                : AllGuiTextures.BUTTON;
        drawBg(g, bg);
        Font font = Minecraft.getInstance().font;
        // The label is cut to the button width minus 6 pixels of padding and centred horizontally,
        // and its colour dims when the button is inactive.
        String visible = font.plainSubstrByWidth(label, getWidth() - 6);
        g.drawString(font, visible, getX() + (getWidth() - font.width(visible)) / 2,
                getY() + 5, active ? 0x181B1D : 0x525659, false);
    }

    @Override
    protected void drawBg(GuiGraphics g, AllGuiTextures t)
    {
        // Three-slice draw: a 2-pixel left cap, interior columns sampled one pixel wide from
        // offset 8, then a 2-pixel right cap taken from offset 16.
        g.blit(t.location, getX(), getY(), t.getStartX(), t.getStartY(), 2, 18);
        // Stretch the button's middle column across the full width
        for (int x = 2; x < getWidth() - 2; x++)
            g.blit(t.location, getX() + x, getY(), t.getStartX() + 8,
                    t.getStartY(), 1, 18);
        g.blit(t.location, getX() + getWidth() - 2, getY(), t.getStartX() + 16,
                t.getStartY(), 2, 18);
    }
}
