// Stand-in for Minecraft's Inventory: a player's 36 item slots (the first 9 are the hotbar), 4 armour slots and the
// offhand, as one Container numbered in that order.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;
    public static final int NOT_FOUND_INDEX = -1;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;
    public final NonNullList<ItemStack> f_35974_ = items;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.player = this.f_35978_ = player;
    }

    public ItemStack getSelected() {
        return isHotbarSlot(selected) ? items.get(selected) : ItemStack.EMPTY;
    }

    public static int getSelectionSize() {
        return SELECTION_SIZE;
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < SELECTION_SIZE;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return NOT_FOUND_INDEX;
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getSelected(), stack)) {
            return selected;
        }
        if (hasRemainingSpaceForItem(offhand.get(0), stack)) {
            return SLOT_OFFHAND;
        }
        for (int i = 0; i < items.size(); i++) {
            if (hasRemainingSpaceForItem(items.get(i), stack)) {
                return i;
            }
        }
        return NOT_FOUND_INDEX;
    }

    private boolean hasRemainingSpaceForItem(ItemStack target, ItemStack stack) {
        return !target.isEmpty() && ItemStack.isSameItemSameComponents(target, stack) && target.isStackable()
                && target.getCount() < getMaxStackSize(target);
    }

    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) {
                return i;
            }
        }
        return NOT_FOUND_INDEX;
    }

    /** Adds the stack where it merges or fits; whatever fits is taken out of the stack. */
    public boolean add(ItemStack stack) {
        return add(NOT_FOUND_INDEX, stack);
    }

    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        // In the game a creative player's stack is emptied and true returned even with no free
        // slot; this stub has no creative case.
        if (stack.isDamaged() || !stack.isStackable()) {
            if (slot == NOT_FOUND_INDEX) {
                slot = getFreeSlot();
            }
            if (slot < 0) {
                return false;
            }
            items.set(slot, stack.copyAndClear());
            return true;
        }
        int before;
        do {
            before = stack.getCount();
            if (slot == NOT_FOUND_INDEX) {
                stack.setCount(addResource(stack));
            } else {
                stack.setCount(addResource(slot, stack));
            }
        } while (!stack.isEmpty() && stack.getCount() < before);
        // The game also returns true here for a creative player whose stack did not fit, emptying
        // it; this stub does not.
        return stack.getCount() < before || stack.isEmpty();
    }

    private int addResource(ItemStack stack) {
        int slot = getSlotWithRemainingSpace(stack);
        if (slot == NOT_FOUND_INDEX) {
            slot = getFreeSlot();
        }
        return slot == NOT_FOUND_INDEX ? stack.getCount() : addResource(slot, stack);
    }

    private int addResource(int slot, ItemStack stack) {
        ItemStack target = getItem(slot);
        int count = stack.getCount();
        if (target.isEmpty()) {
            target = stack.copyWithCount(0);
            setItem(slot, target);
        }
        int moved = Math.min(count, Math.min(getMaxStackSize(target) - target.getCount(), target.getMaxStackSize() - target.getCount()));
        if (moved <= 0) {
            return count;
        }
        // No pop animation timer is set on the grown stack, unlike the game's inventory.
        target.grow(moved);
        return count - moved;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        // The game also sends each filled slot to a server player's client; this stub sends
        // nothing.
        if (!add(stack) && !stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

    public boolean contains(ItemStack stack) {
        for (List<ItemStack> compartment : compartments) {
            for (ItemStack item : compartment) {
                if (!item.isEmpty() && ItemStack.isSameItemSameComponents(item, stack)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean contains(TagKey<Item> tag) {
        for (List<ItemStack> compartment : compartments) {
            for (ItemStack item : compartment) {
                if (!item.isEmpty() && item.is(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int countItem(Item item) {
        int count = 0;
        for (int i = 0; i < getContainerSize(); i++) {
            if (getItem(i).is(item)) {
                count += getItem(i).getCount();
            }
        }
        return count;
    }

    public ItemStack getArmor(int slot) {
        return armor.get(slot);
    }

    public void tick() {
        for (List<ItemStack> compartment : compartments) {
            for (int i = 0; i < compartment.size(); i++) {
                if (!compartment.get(i).isEmpty()) {
                    compartment.get(i).getItem().inventoryTick(compartment.get(i), player.level(), player, i, selected == i);
                }
            }
        }
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        return compartments.stream().allMatch(compartment -> compartment.stream().allMatch(ItemStack::isEmpty));
    }

    @Override
    public ItemStack getItem(int slot) {
        for (List<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) {
                return compartment.get(slot);
            }
            slot -= compartment.size();
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        for (List<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) {
                compartment.set(slot, stack);
                return;
            }
            slot -= compartment.size();
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        return stack.isEmpty() ? ItemStack.EMPTY : stack.split(amount);
    }

    public void removeItem(ItemStack stack) {
        for (List<ItemStack> compartment : compartments) {
            for (int i = 0; i < compartment.size(); i++) {
                if (compartment.get(i) == stack) {
                    compartment.set(i, ItemStack.EMPTY);
                    return;
                }
            }
        }
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    /**
     * Empty here; the game's inventory counts its changes in this method.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        // Only checks identity here; the game returns false once the owner is removed or more than
        // 8 blocks away.
        return player == this.player;
    }

    @Override
    public void clearContent() {
        for (List<ItemStack> compartment : compartments) {
            compartment.clear();
        }
    }

    public void dropAll() {
        for (List<ItemStack> compartment : compartments) {
            for (int i = 0; i < compartment.size(); i++) {
                if (!compartment.get(i).isEmpty()) {
                    player.drop(compartment.get(i), true);
                    compartment.set(i, ItemStack.EMPTY);
                }
            }
        }
    }

    /** Saves the stacks with their slot numbers (items 0-35, armour 100-103, offhand 150). */
    public ListTag save(HolderLookup.Provider registries, ListTag list) {
        saveCompartment(registries, list, items, 0);
        saveCompartment(registries, list, armor, 100);
        saveCompartment(registries, list, offhand, 150);
        return list;
    }

    private static void saveCompartment(HolderLookup.Provider registries, ListTag list, List<ItemStack> compartment, int base) {
        for (int i = 0; i < compartment.size(); i++) {
            if (!compartment.get(i).isEmpty()) {
                CompoundTag tag = new CompoundTag();
                tag.putByte("Slot", (byte) (base + i));
                list.add(compartment.get(i).save(registries, tag));
            }
        }
    }

    public void load(HolderLookup.Provider registries, ListTag list) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            int slot = tag.getByte("Slot") & 255;
            ItemStack stack = ItemStack.parse(registries, tag).orElse(ItemStack.EMPTY);
            if (slot < items.size()) {
                items.set(slot, stack);
            } else if (slot >= 100 && slot < 100 + armor.size()) {
                armor.set(slot - 100, stack);
            } else if (slot == 150) {
                offhand.set(0, stack);
            }
        }
    }

    public boolean m_36054_(ItemStack a0) {
        return add(a0);
    }
}
