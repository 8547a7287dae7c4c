/*
 * Item that, when used, opens the diving computer menu on the server; both sides report success
 * for the stack in the hand used.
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
        // The item never stacks past one.
        super(properties.stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // The menu gets only the window id and the player's inventory, with its title taken from
        // the item's translation key.
        if (!level.isClientSide) player.openMenu(new SimpleMenuProvider((id, inventory, owner) -> new ComputerMenu(id, inventory), Component.translatable("item.deepdiving.diving_computer")));
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
