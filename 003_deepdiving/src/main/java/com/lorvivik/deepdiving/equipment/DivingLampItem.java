/*
 * Single-stack item that toggles a per-player lamp flag stored in persistent data under
 * "deepdiving.lamp". After flipping the flag, the server pushes the new lamp state through
 * DivingLampService.update and shows an on or off message.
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
    public DivingLampItem(Item.Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (!level.f_46443_) {
            // A missing key reads as false, so the first use turns the lamp on.
            boolean enabled = !player.getPersistentData().m_128471_("deepdiving.lamp");
            player.getPersistentData().m_128379_("deepdiving.lamp", enabled);
            // Sends the change at once instead of waiting for the service's next five-tick update.
            if (player instanceof ServerPlayer serverPlayer) DivingLampService.update(serverPlayer);
            // The second argument true shows the message above the hotbar instead of in chat.
            player.m_5661_(Component.m_237115_(enabled ? "message.deepdiving.lamp_on" : "message.deepdiving.lamp_off"), true);
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }
}
