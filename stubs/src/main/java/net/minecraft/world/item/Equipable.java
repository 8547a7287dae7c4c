// Stand-in for Minecraft's Equipable: an item worn in an equipment slot; using it swaps it with what is worn there.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface Equipable {
    /** Implementers override this or its 1.20.1 SRG twin m_40402_; each forwards to the other. */
    default EquipmentSlot getEquipmentSlot() {
        return m_40402_();
    }

    default EquipmentSlot m_40402_() {
        return getEquipmentSlot();
    }

    default Holder<SoundEvent> getEquipSound() {
        return SoundEvents.ARMOR_EQUIP_GENERIC;
    }

    default InteractionResultHolder<ItemStack> swapWithEquipmentSlot(Item item, Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        EquipmentSlot slot = player.getEquipmentSlotForItem(held);
        ItemStack worn = player.getItemBySlot(slot);
        // Unlike Minecraft, worn items with the curse of binding are swapped too, and no item-used
        // stat is awarded.
        if (ItemStack.matches(held, worn)) {
            return InteractionResultHolder.fail(held);
        }
        ItemStack wornCopy = worn.isEmpty() ? held : worn.copyAndClear();
        ItemStack heldCopy = player.isCreative() ? held.copy() : held.copyAndClear();
        player.setItemSlot(slot, heldCopy);
        return InteractionResultHolder.sidedSuccess(wornCopy, level.isClientSide());
    }

    static Equipable get(ItemStack stack) {
        return stack.getItem() instanceof Equipable equipable ? equipable : null;
    }

    public default InteractionResultHolder<ItemStack> m_269277_(Item a0, Level a1, Player a2, InteractionHand a3) {
        return swapWithEquipmentSlot(a0, a1, a2, a3);
    }
}
