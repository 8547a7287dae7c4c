// Stand-in for Minecraft's MultiPlayerGameMode: the client's requests to the server. Client and server run in one
// process, so a request is handled on the server's player at once, as the server handles the packet.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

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

    /** A click on a slot of the open menu: the server's menu with that id handles it, as for the click packet. */
    public void handleInventoryMouseClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        // Ignores player and leaves the client menu alone; Minecraft clicks that menu locally,
        // then sends the packet.
        ServerPlayer server = serverPlayer();
        if (server != null && server.containerMenu.containerId == containerId && !server.isSpectator()
                && server.containerMenu.stillValid(server)) {
            server.containerMenu.clicked(slotId, mouseButton, clickType, server);
            server.containerMenu.broadcastChanges();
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
