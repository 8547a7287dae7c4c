/*
 * Single-stack item for the feet slot, equipped by use: on the server, use swaps the held stack
 * with whatever is in the feet slot. getEquipmentSlot also marks it for the feet, so other equip
 * paths place it there. The tooltip only describes movement behaviour; none of it is applied in
 * this class.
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

public final class DivingFinsItem extends Item {
    public DivingFinsItem(Item.Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    public EquipmentSlot getEquipmentSlot(ItemStack stack) { return EquipmentSlot.FEET; }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (!level.f_46443_) {
            // Saved before it is overwritten so it can be handed back.
            ItemStack old = player.m_6844_(EquipmentSlot.FEET);
            // A copy goes to the feet because the next line overwrites the hand slot.
            player.m_8061_(EquipmentSlot.FEET, player.m_21120_(hand).m_41777_());
            // If the feet slot was empty, the hand becomes empty; if another item was worn, the
            // two swap.
            player.m_21008_(hand, old);
        }
        // Returns what is now in the hand, which on the server is the previously worn item.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.m_237113_("Use: wear | Slight swim boost; awkward walking"));
        lines.add(Component.m_237113_("Stop swimming: float gently and keep the swimming pose"));
        lines.add(Component.m_237113_("Space: rise and release the pose | Sneak: descend"));
    }
}
