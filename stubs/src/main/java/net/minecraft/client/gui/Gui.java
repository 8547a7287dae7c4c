// Stand-in for Minecraft's Gui: the in-game HUD, drawn over each frame; the vanilla parts draw no text here, and the
// loader draws the mods' layers (NeoForge) or overlays (Forge) through LoaderHooks.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.server.LoaderHooks;

public class Gui {
    private final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Draws one frame of the HUD. */
    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        LoaderHooks.get().renderGui(guiGraphics, deltaTracker);
    }
}
