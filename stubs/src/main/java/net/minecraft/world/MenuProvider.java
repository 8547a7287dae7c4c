// Stand-in for Minecraft's MenuProvider: makes a menu for a player, with the title of its screen.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuConstructor;

/** Implementers override the Mojang names or their 1.20.1 SRG twins; each twin forwards to the other. */
public interface MenuProvider extends MenuConstructor {
    /**
     * Unlike vanilla, where this is abstract, overriding neither twin gives endless mutual calls.
     */
    default Component getDisplayName() {
        return m_5446_();
    }

    default Component m_5446_() {
        return getDisplayName();
    }

    @Override
    default AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return m_7208_(containerId, inventory, player);
    }
}
