/*
 * Toggles a per-player lamp flag kept in persistent data and has DivingLampService apply the new
 * state.
 */
package com.lorvivik.deepdiving.equipment;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class DivingLampItem extends Item {
    public DivingLampItem(Item.Properties properties) { super(properties.stacksTo(1)); }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide) {
            // A missing key reads as false, so the first use turns the lamp on.
            boolean enabled = !player.getPersistentData().getBoolean("deepdiving.lamp");
            player.getPersistentData().putBoolean("deepdiving.lamp", enabled);
            // The flag is saved for every player, but the service is called only for a
            // ServerPlayer.
            if (player instanceof ServerPlayer serverPlayer) DivingLampService.update(serverPlayer);
            // The true argument shows the message above the hotbar rather than in chat.
            player.displayClientMessage(Component.translatable(enabled ? "message.deepdiving.lamp_on" : "message.deepdiving.lamp_off"), true);
        }
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }
}
