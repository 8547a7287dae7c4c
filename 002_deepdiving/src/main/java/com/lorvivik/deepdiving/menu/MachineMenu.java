/*
 * Provides the container menu for a gas machine, with slots 0 to 2 for the machine, 3 to 29 for
 * the main inventory and 30 to 38 for the hotbar. The server builds it from the live block entity
 * and shares that entity's ContainerData. The client instead decodes the position, kind and tank
 * fluid into a detached GasMachine with local data. Slots a kind does not use are parked at x
 * -1000. arrangeSlots swaps in new slots at the same indices to fit a layout.
 */
package com.lorvivik.deepdiving.menu;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.lorvivik.deepdiving.gas.GasMix;
import com.lorvivik.deepdiving.machine.GasMachine;
import com.lorvivik.deepdiving.machine.MachineBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.items.SlotItemHandler;

public final class MachineMenu extends AbstractContainerMenu {
    public final GasMachine machine;
    public final BlockPos pos; public final ContainerData data; public final MachineBlock.Kind kind; private final Inventory playerInventory;
    public MachineMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) { this(id, inv, clientMachine(inv, buf), clientData()); }
    /**
     * Index 6 starts at 21, so targetMixture yields oxygen 21 and a second value of 0 until the
     * server's values arrive.
     */
    private static ContainerData clientData() { SimpleContainerData data = new SimpleContainerData(GasMachine.DATA_COUNT); data.set(6, 21); return data; }
    private static GasMachine clientMachine(Inventory inventory, RegistryFriendlyByteBuf buf) {
        BlockPos pos = buf.readBlockPos();
        int kind = buf.readVarInt();
        // The kind number maps 0 to 3 in Kind order, and any other value throws. The buffer must
        // be read in the order written: position, kind, fluid.
        GasMachine machine = new GasMachine(pos, (switch (kind) {
                    case 0 -> DeepDiving.COMPRESSOR.get();
                    case 1 -> DeepDiving.SEPARATOR.get();
                    case 2 -> DeepDiving.BLENDER.get();
                    case 3 -> DeepDiving.STORAGE.get();
                    default -> throw new IllegalArgumentException("Invalid gas machine kind");
                }).defaultBlockState());
        machine.setLevel(inventory.player.level());
        machine.tanks[0].setFluid(FluidStack.OPTIONAL_STREAM_CODEC.decode(buf));
        return machine;
    }
    /**
     * Oxygen is clamped to 1 to 100 and the second gas to whatever oxygen leaves. With data 21 and
     * 150, the result is 21 and 79, so the two never sum past 100.
     */
    public GasMix targetMixture() { int oxygen = Math.clamp(data.get(6), 1, 100); return new GasMix(oxygen, Math.clamp(data.get(7), 0, 100 - oxygen)); }
    /**
     * The client's real block entity at pos is preferred, and the detached copy's decoded fluid is
     * used as a fallback.
     */
    public FluidStack storedFluid() { BlockEntity loaded = machine.getLevel().getBlockEntity(pos); return loaded instanceof GasMachine live ? live.tanks[0].getFluid() : machine.tanks[0].getFluid(); }
    public MachineMenu(int id, Inventory inv, GasMachine machine) { this(id, inv, machine, machine.data); }
    private MachineMenu(int id, Inventory inv, GasMachine machine, ContainerData data) {
        // The null check follows super because Java requires super to come first.
        super(DeepDiving.MACHINE_MENU.get(), id); if (machine == null) throw new IllegalStateException("Gas machine is no longer loaded");
        this.machine = machine; this.pos = machine.getBlockPos(); this.kind = machine.kind(); this.data = data; this.playerInventory = inv;
        // These positions are provisional, since arrangeSlots replaces every slot at the end of
        // this constructor. Slot 1 only outputs and refuses all placement.
        addSlot(new SlotItemHandler(machine.inventory, 0, filling(machine) ? 24 : -1000, 100));
        addSlot(new SlotItemHandler(machine.inventory, 1, filling(machine) ? 61 : -1000, 100) { @Override public boolean mayPlace(ItemStack stack) { return false; } });
        addSlot(new SlotItemHandler(machine.inventory, 2, kind == MachineBlock.Kind.BLENDER || kind == MachineBlock.Kind.STORAGE ? 190 : -1000, 100));
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col + row * 9 + 9, 35 + col * 18, 150 + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new Slot(inv, col, 35 + col * 18, 208));
        // Registers the data entries so their values are synchronised to the client.
        addDataSlots(data);
        arrangeSlots(MachineLayout.SPACIOUS);
    }
    public void arrangeSlots(MachineLayout layout) {
        replaceSlot(0, new SlotItemHandler(machine.inventory, 0, filling(machine) ? 24 : -1000, layout.slotsY));
        replaceSlot(1, new SlotItemHandler(machine.inventory, 1, filling(machine) ? 68 : -1000, layout.slotsY) { @Override public boolean mayPlace(ItemStack stack) { return false; } });
        replaceSlot(2, new SlotItemHandler(machine.inventory, 2, kind == MachineBlock.Kind.BLENDER || kind == MachineBlock.Kind.STORAGE ? 232 : -1000, layout.slotsY));
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++) replaceSlot(3 + row * 9 + col, new Slot(playerInventory, col + row * 9 + 9, 55 + col * 18, layout.inventoryY + 18 + row * 18));
        for (int col = 0; col < 9; col++) replaceSlot(30 + col, new Slot(playerInventory, col, 55 + col * 18, layout.inventoryY + 76));
    }
    /**
     * The slot's index is reset to its list position, and the slot count never changes, so the
     * quickMoveStack ranges stay valid.
     */
    private void replaceSlot(int index, Slot slot) { slot.index = index; slots.set(index, slot); }
    private static boolean filling(GasMachine m) { return m.kind() == MachineBlock.Kind.COMPRESSOR || m.kind() == MachineBlock.Kind.BLENDER; }
    /**
     * The client always passes this check. The server requires the same block entity instance at
     * pos and a squared distance under 64, which means within 8 blocks.
     */
    @Override public boolean stillValid(Player player) { return player.level().isClientSide || player.level().getBlockEntity(pos) == machine && player.distanceToSqr(pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5) < 64; }
    @Override public boolean clickMenuButton(Player player, int id) {
        // Only ids 0 to 8 are accepted, and kinds other than BLENDER accept only id 4. A
        // compressor accepts button 4 and rejects button 3.
        if (!stillValid(player) || id < 0 || id > 8 || kind != MachineBlock.Kind.BLENDER && id != 4) return false;
        machine.button(id); broadcastChanges(); return true;
    }
    @Override public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index); if (!slot.hasItem()) return ItemStack.EMPTY; ItemStack source = slot.getItem(); ItemStack copy = source.copy();

        // Machine slots empty into the player slots, filling from the end. Cylinders go to slot 0,
        // helium cartridges to slot 2, and other items move between the main inventory and the
        // hotbar.
        if (index < 3) { if (!moveItemStackTo(source, 3, slots.size(), true)) return ItemStack.EMPTY; }
        else if (source.getItem() instanceof CylinderItem) { if (!moveItemStackTo(source, 0, 1, false)) return ItemStack.EMPTY; }
        else if (source.is(DeepDiving.HELIUM_CARTRIDGE.get())) { if (!moveItemStackTo(source, 2, 3, false)) return ItemStack.EMPTY; }
        else if (index < 30) { if (!moveItemStackTo(source, 30, 39, false)) return ItemStack.EMPTY; }
        else if (!moveItemStackTo(source, 3, 30, false)) return ItemStack.EMPTY;

        // A fully moved stack leaves the slot empty, and a partly moved stack marks the slot as
        // changed.
        if (source.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();

        slot.onTake(player, source);

        // Returning EMPTY on any failed move reports that nothing moved.
        return copy;
    }
}
