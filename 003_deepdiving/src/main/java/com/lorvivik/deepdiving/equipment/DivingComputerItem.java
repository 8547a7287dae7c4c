/*
 * Single-stack item whose use opens a ComputerMenu on the server, titled with the diving-computer
 * translation key; the client side only returns the sided result.
 */
package com.lorvivik.deepdiving.equipment;

import com.lorvivik.deepdiving.menu.ComputerMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class DivingComputerItem extends Item {
    public DivingComputerItem(Item.Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Server only; the menu is built from the window id and the player's inventory.
        if (!level.f_46443_) player.m_5893_(new SimpleMenuProvider((id, inventory, owner) -> new ComputerMenu(id, inventory), Component.m_237115_("item.deepdiving.diving_computer")));
        // Returns the held stack unchanged, with sided success.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }
}
