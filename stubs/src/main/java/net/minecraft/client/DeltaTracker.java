// Stand-in for Minecraft's DeltaTracker: the partial tick of a frame.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
