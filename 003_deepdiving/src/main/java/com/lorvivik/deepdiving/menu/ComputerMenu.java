/*
 * Provides a slotless menu for the dive computer that stays open only while
 * BreathingEquipment.carries reports the player still carries the computer item, so dropping or
 * storing that item closes the screen.
 */
package com.lorvivik.deepdiving.menu;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.equipment.BreathingEquipment;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public final class ComputerMenu extends AbstractContainerMenu {
    public ComputerMenu(int id, Inventory i) { super(DeepDiving.COMPUTER_MENU.get(), id); }

    @Override public boolean m_6875_(Player player) { return BreathingEquipment.carries(player, DeepDiving.COMPUTER.get()); }

    // this menu has no slots, so there is nothing to move
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
