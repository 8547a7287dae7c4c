// Stand-in for Create's AllGuiTextures: regions of Create's GUI textures.
package com.simibubi.create.foundation.gui;

import com.simibubi.create.Create;

import net.createmod.catnip.gui.element.ScreenElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public enum AllGuiTextures implements ScreenElement {
    PLAYER_INVENTORY("player_inventory", 176, 108),
    BUTTON("widgets", 18, 18),
    BUTTON_HOVER("widgets", 18, 0, 18, 18),
    BUTTON_DISABLED("widgets", 54, 0, 18, 18),
    STOCK_KEEPER_REQUEST_BODY("stock_keeper_request", 0, 0, 256, 256),
    STOCK_KEEPER_REQUEST_SLOT("stock_keeper_request_extras", 0, 0, 18, 18);

    public final ResourceLocation location;
    private final int width;
    private final int height;
    private final int startX;
    private final int startY;

    AllGuiTextures(String location, int width, int height) {
        this(location, 0, 0, width, height);
    }

    AllGuiTextures(String location, int startX, int startY, int width, int height) {
        this.location = Create.asResource("textures/gui/" + location + ".png");
        this.width = width;
        this.height = height;
        this.startX = startX;
        this.startY = startY;
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(location, x, y, startX, startY, width, height);
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
