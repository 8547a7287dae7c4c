// Stand-in for Minecraft's ContainerSynchronizer: how a server menu sends its changed values to the player's client.
package net.minecraft.world.inventory;

public interface ContainerSynchronizer {
    void sendDataChange(AbstractContainerMenu menu, int id, int value);
}
