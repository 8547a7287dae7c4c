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
    // SRG twins of leftImpulse, forwardImpulse and jumping: nothing here reads or writes the input
    public float f_108566_;
    public float f_108567_;
    public boolean f_108572_;
}
