/*
 * Single-stack head item built on the Equipable contract. m_40402_ names the head slot, and use
 * delegates to the interface's m_269277_ helper, which swaps the held stack with the worn one. The
 * tooltip is built from three translation keys.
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
        super(properties.m_41487_(1));
    }

    @Override
    public EquipmentSlot m_40402_() { return EquipmentSlot.HEAD; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Delegates to the shared Equipable swap, which takes its slot from m_40402_.
        return m_269277_(this, level, player, hand);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        // These keys resolve through the language files, unlike the literal tooltip text in the
        // other items.
        lines.add(Component.m_237115_("tooltip.deepdiving.snorkeling_mask.wear"));
        lines.add(Component.m_237115_("tooltip.deepdiving.snorkeling_mask.breathing"));
        lines.add(Component.m_237115_("tooltip.deepdiving.snorkeling_mask.limits"));
    }
}
