// Stand-in for Create's AbstractSimiWidget: a widget with a tooltip and a click callback.
package com.simibubi.create.foundation.gui.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class AbstractSimiWidget extends AbstractWidget {
    protected final List<Component> toolTip = new ArrayList<>();
    protected BiConsumer<Integer, Integer> onClick = (mouseX, mouseY) -> {
    };

    protected AbstractSimiWidget(int x, int y, int width, int height) {
        super(x, y, width, height, Component.empty());
    }

    @SuppressWarnings("unchecked")
    public <T extends AbstractSimiWidget> T withCallback(BiConsumer<Integer, Integer> callback) {
        this.onClick = callback;
        return (T) this;
    }

    public <T extends AbstractSimiWidget> T withCallback(Runnable callback) {
        return withCallback((mouseX, mouseY) -> callback.run());
    }

    public List<Component> getToolTip() {
        return toolTip;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        doRender(graphics, mouseX, mouseY, partialTicks);
    }

    protected void doRender(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onClick.accept((int) mouseX, (int) mouseY);
    }
}
