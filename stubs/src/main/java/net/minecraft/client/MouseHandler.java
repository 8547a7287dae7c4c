// Stand-in for Minecraft's MouseHandler: there is no window, so the mouse is never grabbed.
package net.minecraft.client;

public class MouseHandler {
    private final Minecraft minecraft;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean isMouseGrabbed() {
        return false;
    }

    public boolean m_91600_() {
        return isMouseGrabbed();
    }
}
