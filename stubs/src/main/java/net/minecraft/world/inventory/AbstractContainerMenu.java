// Stand-in for Minecraft's AbstractContainerMenu: the slots and data values of an open menu, the carried stack,
// clicks (pick up, quick move) and moving stacks between slot ranges.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    public final NonNullList<Slot> f_38839_ = slots;
    public final int f_38840_;
    private ItemStack carried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;
    private final List<Integer> remoteData = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = this.f_38840_ = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slot.f_40219_ = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public NonNullList<ItemStack> getItems() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (Slot slot : slots) {
            items.add(slot.getItem());
        }
        return items;
    }

    public void setItem(int slot, int stateId, ItemStack stack) {
        // The stateId argument is ignored; Minecraft also stores it as the menu's state id.
        getSlot(slot).set(stack);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    // Menus override these or their 1.20.1 SRG twins, which hold the defaults.
    public boolean stillValid(Player player) {
        // In Minecraft stillValid and quickMoveStack are abstract; here they fall back to true and
        // an empty stack.
        return m_6875_(player);
    }

    public boolean m_6875_(Player player) {
        return true;
    }

    public ItemStack quickMoveStack(Player player, int index) {
        return m_7648_(player, index);
    }

    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.EMPTY;
    }

    public boolean clickMenuButton(Player player, int id) {
        return m_6366_(player, id);
    }

    public boolean m_6366_(Player player, int id) {
        return false;
    }

    /** The data values, numbered across the added ContainerData as the menu's data slots are. */
    private List<int[]> dataSlots() {
        List<int[]> slots = new ArrayList<>();
        for (int data = 0; data < dataSlots.size(); data++) {
            for (int index = 0; index < dataSlots.get(data).getCount(); index++) {
                slots.add(new int[] {data, index});
            }
        }
        return slots;
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        broadcastFullState();
    }

    /** Sends the slots and the data values that changed since they were last sent. */
    public void broadcastChanges() {
        // Unlike Minecraft, the carried stack is not synced here and no ContainerListener is told
        // of changes.
        for (int slot = 0; slot < this.slots.size(); slot++) {
            ItemStack stack = this.slots.get(slot).getItem();
            if (slot >= remoteSlots.size() || !ItemStack.matches(remoteSlots.get(slot), stack)) {
                while (remoteSlots.size() <= slot) {
                    remoteSlots.add(ItemStack.EMPTY);
                }
                remoteSlots.set(slot, stack.copy());
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, slot, stack.copy());
                }
            }
        }
        List<int[]> slots = dataSlots();
        for (int id = 0; id < slots.size(); id++) {
            int value = dataSlots.get(slots.get(id)[0]).get(slots.get(id)[1]);
            if (id >= remoteData.size() || remoteData.get(id) != value) {
                sendData(id, value);
            }
        }
    }

    public void broadcastFullState() {
        // Minecraft sends the full state in one sendInitialData call; this resends each slot and
        // value singly.
        remoteData.clear();
        remoteSlots.clear();
        broadcastChanges();
    }

    private void sendData(int id, int value) {
        while (remoteData.size() <= id) {
            remoteData.add(0);
        }
        remoteData.set(id, value);
        if (synchronizer != null) {
            synchronizer.sendDataChange(this, id, value);
        }
    }

    /** The client's menu takes a data value the server sent. */
    public void setData(int id, int value) {
        List<int[]> slots = dataSlots();
        if (id < slots.size()) {
            dataSlots.get(slots.get(id)[0]).set(slots.get(id)[1], value);
        }
    }

    public void removed(Player player) {
        if (!carried.isEmpty()) {
            // Unlike Minecraft, there is no check that the player is a living, connected server
            // player before the stack goes back.
            if (!player.getInventory().add(carried)) {
                player.drop(carried, false);
            }
            carried = ItemStack.EMPTY;
        }
    }

    /** A click on a slot: PICKUP swaps or merges with the carried stack, QUICK_MOVE shift-moves it. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // Clicks outside the menu, SLOT_CLICKED_OUTSIDE among them, and click types other than
        // PICKUP and QUICK_MOVE do nothing here; Minecraft drops, swaps, clones, throws, drags and
        // gathers.
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) {
                return;
            }
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (clickType == ClickType.PICKUP) {
            ItemStack inSlot = slot.getItem();
            if (carried.isEmpty()) {
                if (!inSlot.isEmpty() && slot.mayPickup(player)) {
                    int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                    carried = slot.remove(amount);
                    slot.onTake(player, carried);
                }
            } else if (slot.mayPlace(carried)) {
                if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
                    carried = slot.safeInsert(carried);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack swap = inSlot;
                    slot.setByPlayer(carried);
                    carried = swap;
                }
            }
        }
    }

    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        int i = reverseDirection ? endIndex - 1 : startIndex;
        if (stack.isStackable()) {
            while (!stack.isEmpty() && (reverseDirection ? i >= startIndex : i < endIndex)) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int total = target.getCount() + stack.getCount();
                    int max = slot.getMaxStackSize(target);
                    if (total <= max) {
                        stack.setCount(0);
                        target.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (target.getCount() < max) {
                        stack.shrink(max - target.getCount());
                        target.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        if (!stack.isEmpty()) {
            i = reverseDirection ? endIndex - 1 : startIndex;
            while (reverseDirection ? i >= startIndex : i < endIndex) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
                i += reverseDirection ? -1 : 1;
            }
        }
        return moved;
    }

    protected void m_38884_(ContainerData a0) {
        addDataSlots(a0);
    }

    protected Slot m_38897_(Slot a0) {
        return addSlot(a0);
    }

    public void m_38946_() {
        broadcastChanges();
    }

    protected boolean m_38903_(ItemStack a0, int a1, int a2, boolean a3) {
        return moveItemStackTo(a0, a1, a2, a3);
    }
}
