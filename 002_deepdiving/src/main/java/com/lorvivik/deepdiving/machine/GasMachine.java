/*
 * A single Create kinetic block entity serves four machine kinds (compressor, separator, blender
 * and gas storage), with the kind read from its block. On every tenth server tick, tick pulls gas
 * in through input ports, runs the step for its kind, and then pushes gas out through output
 * ports. It syncs to clients when something was marked dirty or the status code changed. Four
 * fluid tanks and a three-slot inventory hold the shared state: slot 0 is the cylinder being
 * filled, slot 1 takes finished cylinders and slot 2 holds helium cartridges. The target mix is
 * set through button ids and saved along with the tanks and the inventory.
 */
package com.lorvivik.deepdiving.machine;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.lorvivik.deepdiving.gas.CylinderSupply;
import com.lorvivik.deepdiving.gas.GasMix;
import com.lorvivik.deepdiving.gas.Gases;
import com.lorvivik.deepdiving.menu.MachineMenu;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

public final class GasMachine extends KineticBlockEntity implements MenuProvider {
    /**
     * Tank sizes in mB: every non-storage tank gets CAPACITY, and every storage tank gets
     * STORAGE_CAPACITY. DATA_COUNT must cover the indices 0 to 11 that data.get answers.
     */
    public static final int CAPACITY = 16_000;
    public static final int STORAGE_CAPACITY = 64_000;
    public static final int DATA_COUNT = 12;
    public final ItemStackHandler inventory = new ItemStackHandler(3) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Cylinders are accepted only in slot 0, and only on a compressor or blender.
            // Cartridges are accepted only in slot 2, and only on storage or a blender. Slot 1
            // accepts nothing here, because finishCylinder fills it with setStackInSlot.
            return slot == 0 && (kind() == MachineBlock.Kind.COMPRESSOR || kind() == MachineBlock.Kind.BLENDER)
                    && stack.getItem() instanceof CylinderItem
                    || slot == 2 && (kind() == MachineBlock.Kind.STORAGE || kind() == MachineBlock.Kind.BLENDER)
                    && stack.is(DeepDiving.HELIUM_CARTRIDGE.get());
        }

        @Override
        public int getSlotLimit(int slot) {
            // Up to 64 cartridges can stack in slot 2; each cylinder slot holds one.
            return slot == 2 ? 64 : 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Marking dirty makes the next tick send the new contents to clients.
            changed();
        }
    };
    /**
     * Tank i accepts only Gases.all()[i], except storage tank 0. The process code uses index 0 for
     * air, 1 for oxygen, 2 for nitrogen and 3 for helium.
     */
    public final FluidTank[] tanks = new FluidTank[4];
    public GasMix target = GasMix.AIR;
    /**
     * A code that statusText turns into a message; tick resets it to 0 (Idle) each cycle.
     */
    public int status;
    /**
     * Set by changed() and cleared once tick has called sendData.
     */
    private boolean dirty;

    public final ContainerData data = new ContainerData() {
        @Override
        public int getCount() {
            return DATA_COUNT;
        }

        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> (int) Math.abs(getSpeed());
                case 1 -> status;
                // Masking keeps the low 16 bits, which the container sync is wide enough for.
                // STORAGE_CAPACITY of 64000 still fits, as long as it is read as unsigned.
                case 2, 3, 4, 5 -> tanks[index - 2].getFluidAmount() & 0xffff;
                case 6 -> target.oxygen();
                case 7 -> target.helium();
                // Truncates a possibly fractional fill level to whole mB for display.
                case 8 -> (int) CylinderItem.supply(inventory.getStackInSlot(0)).remaining();
                case 9 -> CylinderItem.supply(inventory.getStackInSlot(0)).mix().oxygen();
                case 10 -> CylinderItem.supply(inventory.getStackInSlot(0)).mix().helium();
                case 11 -> inventory.getStackInSlot(0).getItem() instanceof CylinderItem cylinder ? cylinder.capacity : 0;
                default -> 0;
            };
        }

        // Ignored, because every value is recomputed from server state.
        @Override
        public void set(int index, int value) {
        }
    };

    public GasMachine(BlockPos pos, BlockState state) {
        super(DeepDiving.MACHINE.get(), pos, state);
        for (var i = 0; i < tanks.length; i++) {
            var index = i;
            // Capacity depends on the kind read from the block state at construction, so a tank
            // keeps its size for the life of the entity.
            tanks[i] = new FluidTank(kind() == MachineBlock.Kind.STORAGE
                    ? STORAGE_CAPACITY
                    : CAPACITY) {
                @Override
                public boolean isFluidValid(FluidStack stack) {
                    // Storage tank 0 takes any registered gas, so a single storage block can hold
                    // oxygen, air or helium.
                    if (kind() == MachineBlock.Kind.STORAGE && index == 0) {
                        return Arrays.stream(Gases.all()).anyMatch(
                                gas -> stack.getFluid().isSame(gas.source.get()));
                    }
                    return stack.getFluid().isSame(Gases.all()[index].source.get());
                }

                @Override
                protected void onContentsChanged() {
                    changed();
                }
            };
        }
    }

    public MachineBlock.Kind kind() {
        // Assumes the block is a MachineBlock; any other block would throw a ClassCastException
        // here.
        return ((MachineBlock) getBlockState().getBlock()).kind;
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    @Override
    public float calculateStressApplied() {
        // Storage puts no load on the shaft; the other kinds apply 4, which is also cached in
        // lastStressApplied.
        return lastStressApplied = kind() == MachineBlock.Kind.STORAGE ? 0 : 4;
    }

    private void changed() {
        dirty = true;
        setChanged();
    }

    @Override
    public void tick() {
        super.tick();
        // Work runs only on the server, and only when the game time is a multiple of 10.
        if (level == null || level.isClientSide || level.getGameTime() % 10 != 0) return;
        var before = status;
        status = 0;
        // Inputs are pulled before processing and outputs pushed after, so gas made in this cycle
        // can leave in the same cycle. Transfers run even when the machine lacks speed or is
        // paused by redstone.
        if (kind() != MachineBlock.Kind.STORAGE) transferAdjacent(false);
        if (kind() == MachineBlock.Kind.STORAGE) {
            feedHelium(0);
            // Storage has no process and ignores speed, so its status is always "ready".
            status = 7;
        } else if (Math.abs(getSpeed()) < 16) status = 1;
        else if (level.hasNeighborSignal(worldPosition)) status = 8;
        else switch (kind()) {
            case COMPRESSOR -> compress();
            case SEPARATOR -> separate();
            case BLENDER -> {
                // The blender first turns a cartridge into helium in tank 3, then fills the
                // cylinder from tanks 1 to 3.
                feedHelium(3);
                fillCylinder(target, false);
            }
        }
        if (kind() != MachineBlock.Kind.STORAGE) transferAdjacent(true);
        // A status change alone is enough to sync, so open menus and goggles see it.
        if (before != status) dirty = true;
        if (dirty) {
            sendData();
            dirty = false;
        }
    }

    /**
     * The flow per cycle is twice the absolute RPM, with a floor of 1; for example, 64 RPM moves
     * 128 mB. Processes only run at 16 RPM or more, so their rate is at least 32.
     */
    private int rate() {
        return Math.max(1, (int) (Math.abs(getSpeed()) * 2));
    }

    private void compress() {
        // Water above the block blocks the intake and sets status 6 before any air is made.
        if (level.getFluidState(worldPosition.above()).is(FluidTags.WATER)) {
            status = 6;
            return;
        }
        // fill returns only what fit, so a full tank gives 0 and keeps the status from becoming
        // "Running".
        var made = tanks[0].fill(new FluidStack(Gases.AIR.source.get(), rate()),
                IFluidHandler.FluidAction.EXECUTE);
        if (made > 0) status = 2;
        // A cylinder in slot 0 is topped up with the air that was just compressed; this may
        // overwrite the status.
        fillCylinder(GasMix.AIR, true);
    }

    private void separate() {
        // Each batch turns 100 mB of air into 21 mB of oxygen and 79 mB of nitrogen. The batch
        // count is the smallest of the rate limit (at least 1), the air available and the free
        // space in each output tank. For example, at 256 RPM the rate is 512 mB, which allows 5
        // batches; 350 mB of air cuts that to 3.
        var batches = Math.min(Math.max(1, rate() / 100), tanks[0].getFluidAmount() / 100);
        batches = Math.min(batches, (tanks[1].getCapacity() - tanks[1].getFluidAmount()) / 21);
        batches = Math.min(batches, (tanks[2].getCapacity() - tanks[2].getFluidAmount()) / 79);
        if (batches == 0) {
            // When nothing can run, the first missing resource is reported: too little air (9),
            // then a full oxygen tank (10), else a full nitrogen tank (11).
            status = tanks[0].getFluidAmount() < 100 ? 9
                    : tanks[1].getCapacity() - tanks[1].getFluidAmount() < 21 ? 10 : 11;
            return;
        }
        tanks[0].drain(batches * 100, IFluidHandler.FluidAction.EXECUTE);
        tanks[1].fill(new FluidStack(Gases.OXYGEN.source.get(), batches * 21), IFluidHandler.FluidAction.EXECUTE);
        tanks[2].fill(new FluidStack(Gases.NITROGEN.source.get(), batches * 79), IFluidHandler.FluidAction.EXECUTE);
        status = 2;
    }

    /**
     * With outputs false, this pulls from neighbours into input ports; with outputs true, it
     * pushes from output ports. Each side moves at most rate() mB, from the first tank whose fluid
     * the other end accepts. The neighbour's handler is looked up on the face that touches this
     * block, and unloaded chunks are skipped.
     */
    private void transferAdjacent(boolean outputs) {
        for (var side : Direction.values()) {
            var own = fluidPort(side);
            if (!(own instanceof Port port) || (outputs ? !port.output : !port.input)) continue;
            var neighbor = worldPosition.relative(side);
            if (!level.hasChunkAt(neighbor)) continue;
            var other = level.getCapability(Capabilities.FluidHandler.BLOCK, neighbor, side.getOpposite());
            if (other == null) continue;
            var source = outputs ? own : other;
            var destination = outputs ? other : own;
            for (var tank = 0; tank < source.getTanks(); tank++) {
                var offered = source.getFluidInTank(tank);
                if (offered.isEmpty()) continue;
                offered = offered.copyWithAmount(Math.min(rate(), offered.getAmount()));
                // A simulated drain and then a simulated fill size the move, so the real drain
                // takes only what the destination said it would accept.
                var simulated = source.drain(offered, IFluidHandler.FluidAction.SIMULATE);
                var accepted = destination.fill(simulated, IFluidHandler.FluidAction.SIMULATE);
                if (accepted == 0) continue;
                var moved = source.drain(simulated.copyWithAmount(accepted), IFluidHandler.FluidAction.EXECUTE);
                var filled = destination.fill(moved, IFluidHandler.FluidAction.EXECUTE);
                // If the real fill took less than was drained, the rest goes back. On output, it
                // goes straight into the tank, because the output-only Port refuses fill. On
                // input, it goes back into the neighbour.
                if (filled < moved.getAmount()) {
                    var remainder = moved.copyWithAmount(moved.getAmount() - filled);
                    if (outputs) port.tank.fill(remainder, IFluidHandler.FluidAction.EXECUTE);
                    else source.fill(remainder, IFluidHandler.FluidAction.EXECUTE);
                }
                break;
            }
        }
    }

    /**
     * Each cartridge is worth 1000 mB of helium. A cartridge is used only when the tank can take
     * all 1000 mB, so no gas is lost. Storage feeds tank 0, and the blender feeds tank 3.
     */
    private void feedHelium(int tank) {
        var cartridge = inventory.getStackInSlot(2);
        if (!cartridge.is(DeepDiving.HELIUM_CARTRIDGE.get())) return;
        var gas = new FluidStack(Gases.HELIUM.source.get(), 1000);
        if (tanks[tank].fill(gas, IFluidHandler.FluidAction.SIMULATE) != 1000) return;
        cartridge.shrink(1);
        tanks[tank].fill(gas, IFluidHandler.FluidAction.EXECUTE);
        changed();
    }

    private void fillCylinder(GasMix mix, boolean compressedAir) {
        var stack = inventory.getStackInSlot(0);
        if (!(stack.getItem() instanceof CylinderItem cylinder)) return;
        // A finished cylinder waiting in slot 1 blocks filling, because finishCylinder would
        // overwrite it.
        if (!inventory.getStackInSlot(1).isEmpty()) {
            status = 5;
            return;
        }
        var supply = CylinderItem.supply(stack);
        // A partly filled cylinder can only be topped up with the same mix; it has to be purged
        // (button 4) before its mix can change.
        if (supply.remaining() > 0 && !supply.mix().equals(mix)) {
            status = 4;
            return;
        }
        // The step is limited by the rate and by the whole-mB space left. For example, capacity
        // 2000, remaining 1950.4 and rate 128 give floor(49.6) = 49.
        var amount = Math.min(rate(), (int) Math.floor(cylinder.capacity - supply.remaining()));
        if (amount <= 0) {
            // A cylinder with less than 1 mB of room is treated as full and moved to the output
            // slot.
            finishCylinder();
            return;
        }
        var needed = mix.constituents(amount);
        if (compressedAir) {
            // Compressed air is taken 1:1 from tank 0, and the step shrinks to the air available.
            amount = Math.min(amount, tanks[0].getFluidAmount());
            if (amount == 0) {
                status = 3;
                return;
            }
            tanks[0].drain(amount, IFluidHandler.FluidAction.EXECUTE);
        } else {
            // The array from constituents is indexed so that entry i comes from tank i + 1. Every
            // constituent is checked before any is drained, so a shortage drains nothing.
            for (var i = 0; i < 3; i++) {
                if (tanks[i + 1].getFluidAmount() < needed[i]) {
                    status = 3;
                    return;
                }
            }
            for (var i = 0; i < 3; i++)
                tanks[i + 1].drain(needed[i], IFluidHandler.FluidAction.EXECUTE);
        }
        // The new level is capped at capacity, and the backup flag carries over from the old
        // supply.
        stack.set(DeepDiving.SUPPLY.get(),
                new CylinderSupply(mix, Math.min(cylinder.capacity, supply.remaining() + amount),
                        supply.backupEnabled()));
        status = 2;
        // Setting a component on the stack does not run onContentsChanged, so the change is marked
        // by hand.
        changed();
        if (cylinder.capacity - CylinderItem.supply(stack).remaining() < 1) finishCylinder();
    }

    private void finishCylinder() {
        // Moves the cylinder to slot 1 and empties slot 0. Callers check first that slot 1 is
        // empty.
        inventory.setStackInSlot(1, inventory.getStackInSlot(0));
        inventory.setStackInSlot(0, ItemStack.EMPTY);
        changed();
    }

    public void button(int id) {
        // Ids 0 to 3 pick preset mixes, and 4 purges the cylinder to zero while keeping its mix
        // and backup flag. Ids 5 to 8 step oxygen or helium by one, keeping oxygen at least 1 and
        // the sum at most 100; for example, 21 oxygen with 79 helium stays at 21 when id 6 is
        // pressed.
        switch (id) {
            case 0 -> target = GasMix.AIR;
            case 1 -> target = GasMix.NITROX;
            case 2 -> target = GasMix.TRIMIX;
            case 3 -> target = GasMix.HELIOX;
            case 4 -> {
                if (inventory.getStackInSlot(0).isEmpty()) break;
                var s = CylinderItem.supply(inventory.getStackInSlot(0));
                inventory.getStackInSlot(0).set(DeepDiving.SUPPLY.get(), new CylinderSupply(s.mix(), 0, s.backupEnabled()));
            }
            case 5 -> target = new GasMix(Math.max(1, target.oxygen() - 1), target.helium());
            case 6 -> target = new GasMix(Math.min(100 - target.helium(), target.oxygen() + 1), target.helium());
            case 7 -> target = new GasMix(target.oxygen(), Math.max(0, target.helium() - 1));
            case 8 -> target = new GasMix(target.oxygen(),
                    Math.min(100 - target.oxygen(), target.helium() + 1));
            default -> {
                // Unknown ids return without marking or syncing.
                return;
            }
        }
        changed();
        sendData();
    }

    /**
     * Returns a new wrapper on each call, and null for sides that have no port. Storage exposes
     * tank 0 for input and output on every face. The compressor outputs air on every face except
     * the one opposite its front. The separator takes air on top and outputs oxygen to the
     * counter-clockwise side and nitrogen to the clockwise side. The blender takes oxygen and
     * nitrogen on the same sides and helium on top.
     */
    public IFluidHandler fluidPort(Direction side) {
        if (kind() == MachineBlock.Kind.STORAGE) return new Port(tanks[0], true, true);
        var front = getBlockState().getValue(MachineBlock.HORIZONTAL_FACING);
        if (kind() == MachineBlock.Kind.COMPRESSOR)
            return side == front.getOpposite() ? null : new Port(tanks[0], false, true);
        if (kind() == MachineBlock.Kind.SEPARATOR) {
            if (side == Direction.UP) return new Port(tanks[0], true, false);
            if (side == front.getCounterClockWise()) return new Port(tanks[1], false, true);
            if (side == front.getClockWise()) return new Port(tanks[2], false, true);
        }
        if (kind() == MachineBlock.Kind.BLENDER) {
            if (side == front.getCounterClockWise()) return new Port(tanks[1], true, false);
            if (side == front.getClockWise()) return new Port(tanks[2], true, false);
            if (side == Direction.UP) return new Port(tanks[3], true, false);
        }
        return null;
    }

    /**
     * Gives automation a three-slot view of the inventory. Nothing can be inserted into slot 1 or
     * through the bottom face, and only slot 1 can be extracted, from the bottom face or with a
     * null side.
     */
    public IItemHandler itemPort(Direction side) {
        return new IItemHandler() {
            @Override
            public int getSlots() {
                return 3;
            }

            @Override
            public ItemStack getStackInSlot(int slot) {
                return inventory.getStackInSlot(slot);
            }

            @Override
            public int getSlotLimit(int slot) {
                return inventory.getSlotLimit(slot);
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return inventory.isItemValid(slot, stack);
            }

            @Override
            public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                return slot == 1 || side == Direction.DOWN ? stack
                        : inventory.insertItem(slot, stack, simulate);
            }

            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                return slot == 1 && (side == null || side == Direction.DOWN)
                        ? inventory.extractItem(slot, amount, simulate) : ItemStack.EMPTY;
            }
        };
    }

    /**
     * A one-tank view that refuses fill and validity checks unless input is set, and refuses
     * drains unless output is set.
     */
    private record Port(FluidTank tank, boolean input, boolean output) implements IFluidHandler {
        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int i) {
            return tank.getFluidInTank(i);
        }

        @Override
        public int getTankCapacity(int i) {
            return tank.getTankCapacity(i);
        }

        @Override
        public boolean isFluidValid(int i, FluidStack fluid) {
            return input && tank.isFluidValid(i, fluid);
        }

        @Override
        public int fill(FluidStack fluid, FluidAction action) {
            return input ? tank.fill(fluid, action) : 0;
        }

        @Override
        public FluidStack drain(FluidStack fluid, FluidAction action) {
            return output ? tank.drain(fluid, action) : FluidStack.EMPTY;
        }

        @Override
        public FluidStack drain(int amount, FluidAction action) {
            return output ? tank.drain(amount, action) : FluidStack.EMPTY;
        }
    }

    /**
     * Stores the inventory, tank0 to tank3 and the target percentages; the status is added
     * separately by write.
     */
    public CompoundTag saveCargo(HolderLookup.Provider provider) {
        var tag = new CompoundTag();
        tag.put("inventory", inventory.serializeNBT(provider));
        for (var i = 0; i < tanks.length; i++)
            tag.put("tank" + i, tanks[i].writeToNBT(provider, new CompoundTag()));
        tag.putInt("oxygen", target.oxygen());
        tag.putInt("helium", target.helium());
        return tag;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider provider, boolean packet) {
        super.write(tag, provider, packet);
        tag.merge(saveCargo(provider));
        tag.putInt("status", status);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider provider, boolean packet) {
        super.read(tag, provider, packet);
        // Missing keys leave the current contents unchanged instead of clearing them.
        if (tag.contains("inventory")) inventory.deserializeNBT(provider, tag.getCompound("inventory"));
        for (var i = 0; i < tanks.length; i++)
            if (tag.contains("tank" + i)) tanks[i].readFromNBT(provider, tag.getCompound("tank" + i));
        // Oxygen defaults to 21 when absent and is clamped to 1–100. Helium is clamped so the sum
        // stays at or below 100; for example, 30 oxygen with 80 helium loads as 30 with 70.
        var oxygen = Math.clamp(tag.contains("oxygen") ? tag.getInt("oxygen") : 21, 1, 100);
        var helium = Math.clamp(tag.getInt("helium"), 0, 100 - oxygen);
        target = new GasMix(oxygen, helium);
        status = tag.getInt("status");
    }

    /**
     * Writes the position, the kind ordinal and then tank 0's fluid, in that order, for the client
     * menu to read back.
     */
    public void writeMenuData(RegistryFriendlyByteBuf buf) {
        buf.writeBlockPos(worldPosition);
        buf.writeVarInt(kind().ordinal());
        FluidStack.OPTIONAL_STREAM_CODEC.encode(buf, tanks[0].getFluid());
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new MachineMenu(id, inv, this);
    }

    /**
     * Code 0 and any unknown code read as "Idle".
     */
    public static String statusText(int status) {
        return switch (status) {
            case 1 -> "Needs 16+ RPM";
            case 2 -> "Running";
            case 3 -> "Needs gas / output space";
            case 4 -> "Purge cylinder to change mixture";
            case 5 -> "Output occupied";
            case 6 -> "Intake is underwater";
            case 7 -> "Gas storage ready";
            case 8 -> "Redstone paused";
            case 9 -> "Needs compressed air at top inlet";
            case 10 -> "Oxygen output buffer full";
            case 11 -> "Nitrogen output buffer full";
            default -> "Idle";
        };
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean sneaking) {
        tooltip.add(Component.literal("      " + getDisplayName().getString()).withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.literal("  " + statusText(status)).withStyle(ChatFormatting.GRAY));
        if (kind() != MachineBlock.Kind.STORAGE) {
            var front = getBlockState().getValue(MachineBlock.HORIZONTAL_FACING);
            // The shaft faces away from the front, matching the face where the compressor has no
            // port.
            tooltip.add(Component.literal("  Shaft: " + front.getOpposite().getName())
                    .withStyle(ChatFormatting.DARK_GRAY));
            if (kind() == MachineBlock.Kind.SEPARATOR || kind() == MachineBlock.Kind.BLENDER)
                tooltip.add(Component.literal("  O2 "
                        + (kind() == MachineBlock.Kind.SEPARATOR ? "OUT: " : "IN: ")
                        + front.getCounterClockWise().getName() + " | N2 "
                        + (kind() == MachineBlock.Kind.SEPARATOR ? "OUT: " : "IN: ")
                        + front.getClockWise().getName())
                        .withStyle(ChatFormatting.AQUA));
            if (kind() == MachineBlock.Kind.SEPARATOR || kind() == MachineBlock.Kind.BLENDER)
                tooltip.add(Component.literal(kind() == MachineBlock.Kind.SEPARATOR
                        ? "  Compressed air IN: top" : "  Helium IN: top")
                        .withStyle(ChatFormatting.GRAY));
        }
        for (var tank : tanks)
            if (!tank.isEmpty())
                tooltip.add(Component.literal("  " + tank.getFluid().getHoverName().getString() + ": "
                        + tank.getFluidAmount() + " mB").withStyle(ChatFormatting.AQUA));
        if (kind() == MachineBlock.Kind.BLENDER)
            tooltip.add(Component.literal("  " + target.summary()).withStyle(ChatFormatting.GRAY));
        // Pressure rises linearly from 1 atm when empty to 200 atm when full; for example, 32000
        // mB gives 1 + 199 × 0.5 = 100.5 atm.
        if (kind() == MachineBlock.Kind.STORAGE)
            tooltip.add(Component.literal(String.format(Locale.ROOT,
                    "  %.1f / 200 atm | %d mB capacity",
                    1 + 199 * tanks[0].getFluidAmount() / (double) STORAGE_CAPACITY, STORAGE_CAPACITY))
                    .withStyle(ChatFormatting.GRAY));
        return true;
    }
}
