/*
 * A single-stack head-slot item that a player puts on by using it. Using it swaps it with whatever
 * is in the head slot, and its tooltip adds three translated lines.
 */
package com.lorvivik.deepdiving.equipment;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public final class SnorkelMaskItem extends Item implements Equipable {
    public SnorkelMaskItem(Item.Properties properties) {
        // Stack size is forced to one here, so the mask never stacks, whatever properties the
        // caller passes in.
        super(properties.stacksTo(1));
    }

    @Override
    public EquipmentSlot getEquipmentSlot() { return EquipmentSlot.HEAD; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return swapWithEquipmentSlot(this, level, player, hand);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        // Lines go below the item name in this order. Each key needs a language entry, or the raw
        // key is shown.
        lines.add(Component.translatable("tooltip.deepdiving.snorkeling_mask.wear"));
        lines.add(Component.translatable("tooltip.deepdiving.snorkeling_mask.breathing"));
        lines.add(Component.translatable("tooltip.deepdiving.snorkeling_mask.limits"));
    }
}
