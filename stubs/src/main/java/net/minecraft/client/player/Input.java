// Stand-in for Minecraft's Input: the movement keys the local player holds this tick.
package net.minecraft.client.player;

public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;
    // SRG twins of leftImpulse, forwardImpulse and jumping: the keyboard input writes both forms each tick
    public float f_108566_;
    public float f_108567_;
    public boolean f_108572_;

    /** Takes this tick's input; a plain input holds what was set on it. */
    public void tick(boolean isSneaking, float sneakingSpeedMultiplier) {
    }

    public boolean hasForwardImpulse() {
        return forwardImpulse > 1.0E-5F;
    }
}
