/*
 * Builds the container menu for a gas machine. On the server it wraps the live block entity and
 * its data; on the client it reads a buffer into a detached GasMachine copy with local data that
 * the server later syncs. Slot indices are fixed: 0 takes the item being filled, 1 is output only,
 * 2 is the cartridge slot, 3–29 are the player's main inventory and 30–38 the hotbar. Slots a kind
 * does not use are parked at x = -1000, off screen. Button clicks are forwarded to the machine
 * only after a validity check.
 */
package com.lorvivik.deepdiving.menu;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.lorvivik.deepdiving.gas.GasMix;
import com.lorvivik.deepdiving.machine.GasMachine;
import com.lorvivik.deepdiving.machine.MachineBlock;
import com.lorvivik.deepdiving.util.Bounds;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.items.SlotItemHandler;

public final class MachineMenu extends AbstractContainerMenu {
    public final GasMachine machine;
    public final BlockPos pos;
    public final ContainerData data;
    public final MachineBlock.Kind kind;
        private final Inventory playerInventory;

    public MachineMenu(int id, Inventory i, FriendlyByteBuf buffer) {
        this(id, i, clientMachine(i, buffer), clientData());
    }
    /**
     * Index 6 starts at 21 so targetMixture has a usable oxygen value before the server's first
     * data sync arrives.
     */
    private static ContainerData clientData() {
        var data = new SimpleContainerData(GasMachine.DATA_COUNT);
        data.m_8050_(6, 21);
        return data;
    }
    /**
     * The buffer fields must be read in the same order they were written: position, kind index
     * from 0 to 3, then fluid; any other kind index throws.
     */
    private static GasMachine clientMachine(Inventory inventory, FriendlyByteBuf buffer) {
        var pos = buffer.m_130135_();
        var block = switch (buffer.m_130242_()) {
            case 0 -> DeepDiving.COMPRESSOR.get();
            case 1 -> DeepDiving.SEPARATOR.get();
            case 2 -> DeepDiving.BLENDER.get();
            case 3 -> DeepDiving.STORAGE.get();
            default -> throw new IllegalArgumentException("Invalid gas machine kind");
        };

        var machine = new GasMachine(pos, block.m_49966_());
        // The copy gets the client player's level so that storedFluid can look up the synced block
        // entity at the same position.
        machine.m_142339_(inventory.f_35978_.m_9236_());
        machine.tanks[0].setFluid(FluidStack.readFromPacket(buffer));
        return machine;
    }

    public GasMix targetMixture() {
        // Oxygen is held to 1–100 and the second share to whatever remains, so both always sum to
        // at most 100; for example oxygen 21 and a raw second value of 90 give 21 and 79.
        var oxygen = Bounds.clamp(data.m_6413_(6), 1, 100);
        return new GasMix(oxygen, Bounds.clamp(data.m_6413_(7), 0, 100 - oxygen));
    }

    public FluidStack storedFluid() {
        // The live block entity at pos is preferred; the detached copy's tank is used only when
        // none is found there.
        return machine.m_58904_().m_7702_(pos) instanceof GasMachine live
            ? live.tanks[0].getFluid()
            : machine.tanks[0].getFluid();
    }

    public MachineMenu(int id, Inventory i, GasMachine m) { this(id, i, m, m.data); }
    private MachineMenu(int id, Inventory i, GasMachine m, ContainerData d) {
        super(DeepDiving.MACHINE_MENU.get(), id);

        if (m == null)
            throw new IllegalStateException("Gas machine is no longer loaded");

        machine = m;
        pos = machine.m_58899_();
        kind = machine.kind();
        data = d;
        playerInventory = i;


        // These first positions are overwritten by arrangeSlots below; adding slots here fixes
        // their indices at 0 to 38.
        m_38897_(new SlotItemHandler(m.inventory, 0, filling(m) ? 24 : -1000, 100));
        m_38897_(new SlotItemHandler(m.inventory, 1, filling(m) ? 61 : -1000, 100) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
        });
        m_38897_(new SlotItemHandler(m.inventory, 2, kind == MachineBlock.Kind.BLENDER || kind == MachineBlock.Kind.STORAGE ? 190 : -1000, 100));

        for (var row = 0; row < 3; ++row)
            for (var col = 0; col < 9; ++col)
                m_38897_(new Slot(i, col + row * 9 + 9, 35 + col * 18, 150 + row * 18));

        for (var col = 0; col < 9; ++col)
            m_38897_(new Slot(i, col, 35 + col * 18, 208));

        // Registers the data slots so the server's values are synced into the client's local data.
        m_38884_(data);

        arrangeSlots(MachineLayout.SPACIOUS);
    }

    /**
     * Replaces every slot in place for the given layout; with SPACIOUS (inventoryY 156) the main
     * rows land at y 174, 192 and 210 and the hotbar at 232.
     */
    public void arrangeSlots(MachineLayout layout) {
        replaceSlot(0, new SlotItemHandler(machine.inventory, 0, filling(machine) ? 24 : -1000, layout.slotsY));
        replaceSlot(1, new SlotItemHandler(machine.inventory, 1, filling(machine) ? 68 : -1000, layout.slotsY) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
        });
        replaceSlot(2, new SlotItemHandler(machine.inventory, 2, kind == MachineBlock.Kind.BLENDER || kind == MachineBlock.Kind.STORAGE ? 232 : -1000, layout.slotsY));

        for (var row = 0; row < 3; ++row)
            for (var col = 0; col < 9; ++col)
                replaceSlot(3 + row * 9 + col, new Slot(playerInventory, col + row * 9 + 9, 55 + col * 18, layout.inventoryY + 18 + row * 18));

        for (var col = 0; col < 9; ++col)
            replaceSlot(30 + col, new Slot(playerInventory, col, 55 + col * 18, layout.inventoryY + 76));
    }

    private void replaceSlot(int i, Slot slot) {
        // The index is set by hand because writing into the slot list skips the numbering that
        // adding a slot does.
        slot.f_40219_ = i;
        f_38839_.set(i, slot);
    }

    private static boolean filling(GasMachine m) {
        return m.kind() == MachineBlock.Kind.COMPRESSOR || m.kind() == MachineBlock.Kind.BLENDER;
    }

    @Override public boolean m_6875_(Player player) {
        // The client always accepts; the server also requires the same block entity object at pos
        // and a squared distance under 64, which means within 8 blocks of the block's centre.
        return player.m_9236_().f_46443_ || player.m_9236_().m_7702_(pos) == machine &&
            player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) < 64;
    }

    @Override public boolean m_6366_(Player player, int id) {
        // Blenders accept button ids 0 to 8; every other kind accepts only id 4. Changes are
        // broadcast straight after the machine handles the button.
        if (m_6875_(player) && id >= 0 && id <= 8 && (kind == MachineBlock.Kind.BLENDER || id == 4)) {
            machine.button(id);
            m_38946_();
            return true;
        }
        return false;
    }

    @Override public ItemStack m_7648_(Player player, int index) {
        var slot = f_38839_.get(index);
        if (!slot.m_6657_())
            return ItemStack.f_41583_;

        var stack = slot.m_7993_();
        var copy = stack.m_41777_();
        // Machine slots empty into the player's inventory, trying the end of the slot list first.
        if (index < 3) {
            if (!m_38903_(stack, 3, f_38839_.size(), true))
                return ItemStack.f_41583_;
        } else if (stack.m_41720_() instanceof CylinderItem) {
            if (!m_38903_(stack, 0, 1, false))
                return ItemStack.f_41583_;
        } else if (stack.m_150930_(DeepDiving.HELIUM_CARTRIDGE.get())) {
            if (!m_38903_(stack, 2, 3, false))
                return ItemStack.f_41583_;
        } else if (index < 30) {
            if (!m_38903_(stack, 30, 39, false))
                return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 3, 30, false)) {
            return ItemStack.f_41583_;
        }
        // A drained slot is set to empty; otherwise it is only marked changed, and the copy taken
        // before the move is returned.
        if (stack.m_41619_())
            slot.m_5852_(ItemStack.f_41583_);
        else
            slot.m_6654_();
        slot.m_142406_(player, stack);
        return copy;
    }
}
