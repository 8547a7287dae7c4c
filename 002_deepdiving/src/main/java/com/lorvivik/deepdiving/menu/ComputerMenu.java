/*
 * Provides a slotless menu that stays open only while the player carries the computer item.
 */
package com.lorvivik.deepdiving.menu;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.equipment.BreathingEquipment;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public final class ComputerMenu extends AbstractContainerMenu {
    public ComputerMenu(int id, Inventory inventory) {
        super(DeepDiving.COMPUTER_MENU.get(), id);
    }
    /**
     * Once BreathingEquipment.carries stops finding the computer on the player, the menu is no
     * longer valid.
     */
    @Override public boolean stillValid(Player player) { return BreathingEquipment.carries(player, DeepDiving.COMPUTER.get()); }
    /**
     * The menu has no slots, so shift-clicking never moves anything.
     */
    @Override public ItemStack quickMoveStack(Player player, int slot) { return ItemStack.EMPTY; }
}
