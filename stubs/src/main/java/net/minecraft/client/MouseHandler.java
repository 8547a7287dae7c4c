// Stand-in for Minecraft's MouseHandler: there is no window, so the mouse is never grabbed.
package net.minecraft.client;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private double accumulatedDX;
    private double accumulatedDY;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public boolean isMouseGrabbed() {
        return false;
    }

    /** The window's cursor callback: the move is gathered and turns the player (no window calls it here). */
    public void onMove(long window, double x, double y) {
        accumulatedDX += x - xpos;
        accumulatedDY += y - ypos;
        xpos = x;
        ypos = y;
        turnPlayer();
    }

    /** onMove, 1.20.1 (the 1.20.1 game's cursor callback): the same, turning the player by turnPlayer's 1.20.1 twin. */
    public void m_91561_(long window, double x, double y) {
        accumulatedDX += x - xpos;
        accumulatedDY += y - ypos;
        xpos = x;
        ypos = y;
        m_91523_();
    }

    /** Turns the player by the gathered cursor move, at the default sensitivity: (0.5 * 0.6 + 0.2)^3 * 8 = 1 unit a pixel. */
    public void turnPlayer() {
        double dx = accumulatedDX;
        double dy = accumulatedDY;
        accumulatedDX = 0.0;
        accumulatedDY = 0.0;
        // The game turns the player only while the mouse is grabbed and its window is active; here
        // any player turns.
        if (minecraft.player != null) {
            minecraft.player.turn(dx, dy);
        }
    }

    /** turnPlayer, 1.20.1 (which the 1.20.1 onMove calls): the same, turning the player by turn's 1.20.1 name, so that each
     * version's mixin finds the call it names. */
    public void m_91523_() {
        double dx = accumulatedDX;
        double dy = accumulatedDY;
        accumulatedDX = 0.0;
        accumulatedDY = 0.0;
        if (minecraft.player != null) {
            minecraft.player.m_19884_(dx, dy);
        }
    }

    public boolean m_91600_() {
        return isMouseGrabbed();
    }
}
