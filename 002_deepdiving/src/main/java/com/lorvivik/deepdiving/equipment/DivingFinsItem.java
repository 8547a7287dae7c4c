/*
 * Fins that stack to one and are worn in the feet slot; use on the server swaps the held fins with
 * the feet item, and the tooltip lists the controls as plain literal text.
 */
package com.lorvivik.deepdiving.equipment;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/** Worn in the feet slot; using them swaps them with whatever is worn there. */
public final class DivingFinsItem extends Item {
    public DivingFinsItem(Item.Properties properties) { super(properties.stacksTo(1)); }

    /**
     * Declaring FEET lets equipping logic place the fins in the boots slot.
     */
    @Override public EquipmentSlot getEquipmentSlot(ItemStack stack) { return EquipmentSlot.FEET; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide) {
            ItemStack old = player.getItemBySlot(EquipmentSlot.FEET);
            // A copy is worn and the old feet item goes into the used hand, so an empty feet slot
            // leaves the hand empty.
            player.setItemSlot(EquipmentSlot.FEET, player.getItemInHand(hand).copy());
            player.setItemInHand(hand, old);
        }
        // The result holds the hand's contents after the swap.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.literal("Use: wear | Slight swim boost; awkward walking"));
        lines.add(Component.literal("Stop swimming: float gently and keep the swimming pose"));
        lines.add(Component.literal("Space: rise and release the pose | Sneak: descend"));
    }
}
