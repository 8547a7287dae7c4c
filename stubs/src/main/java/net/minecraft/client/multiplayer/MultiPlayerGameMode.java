// Stand-in for Minecraft's MultiPlayerGameMode: the client's requests to the server. Client and server run in one
// process, so a request is handled on the server's player at once, as the server handles the packet.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** A click on a menu button: the server's open menu with that id handles it. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = serverPlayer();
        if (player != null && player.containerMenu.containerId == containerId && !player.isSpectator()
                && player.containerMenu.stillValid(player) && player.containerMenu.clickMenuButton(player, buttonId)) {
            player.containerMenu.broadcastChanges();
        }
    }

    /** The server's player for the client's player, or null when not in a world. */
    ServerPlayer serverPlayer() {
        if (minecraft.level == null || minecraft.player == null) {
            return null;
        }
        return minecraft.level.serverLevel().getServer().getPlayerList().getPlayer(minecraft.player.getUUID());
    }

    public void m_105208_(int a0, int a1) {
        handleInventoryButtonClick(a0, a1);
    }
}
