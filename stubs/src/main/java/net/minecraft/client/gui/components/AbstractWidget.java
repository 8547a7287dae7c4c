// Stand-in for Minecraft's AbstractWidget: a positioned, sized GUI element with a message; it is clicked when active,
// visible and under the mouse.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener, NarratableEntry {
    protected int width;
    protected int height;
    private int x;
    private int y;
    private Component message;
    protected boolean isHovered;
    public boolean active = true;
    public boolean visible = true;
    private boolean focused;
    /** SRG twins of active and visible: the one changed since the last reconcile wins. */
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private boolean seenActive = true;
    private boolean seenVisible = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public final void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        syncTwins();
        if (visible) {
            isHovered = mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
            renderWidget(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    protected void syncTwins() {
        // If only the twin changed since the last call, it wins. For example, with f_93623_ set to
        // false while active is still true, false != seenActive (true), so active becomes false.
        // If only active changed, the twin equals seenActive, so the twin takes active's value. If
        // both changed, the twin wins.
        seenActive = active = f_93623_ = f_93623_ != seenActive ? f_93623_ : active;
        seenVisible = visible = f_93624_ = f_93624_ != seenVisible ? f_93624_ : visible;
    }

    protected abstract void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);

    public void onClick(double mouseX, double mouseY) {
    }

    public void onRelease(double mouseX, double mouseY) {
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        syncTwins();
        // No click sound plays here. The game's widget plays its down sound through the sound
        // manager before calling onClick.
        if (active && visible && button == 0 && clicked(mouseX, mouseY)) {
            onClick(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) {
            onRelease(mouseX, mouseY);
            return true;
        }
        return false;
    }

    protected boolean clicked(double mouseX, double mouseY) {
        return isMouseOver(mouseX, mouseY);
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        syncTwins();
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean isHovered() {
        return isHovered;
    }

    public boolean isHoveredOrFocused() {
        return isHovered || focused;
    }

    public boolean isActive() {
        syncTwins();
        return visible && active;
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setPosition(int x, int y) {
        setX(x);
        setY(y);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public int m_5711_() {
        return getWidth();
    }

    public int m_252754_() {
        return getX();
    }

    public int m_252907_() {
        return getY();
    }

    public boolean m_198029_() {
        return isHoveredOrFocused();
    }

    public void m_93666_(Component a0) {
        setMessage(a0);
    }
}
