/*
 * A kinetic block entity that, depending on its block's kind, compresses air into a tank, splits
 * air into oxygen and nitrogen, blends gases into a cylinder, or just stores gas. On each server
 * work pass, tick pulls gas in through input ports, runs the kind's step, then pushes gas out
 * through output ports, and sends data to clients if anything changed. All steps share four fluid
 * tanks, a three-slot inventory (cylinder being filled, finished cylinder, helium cartridges), the
 * target mix and a numeric status. Ports wrap single tanks to limit the direction gas may flow on
 * each side, and statusText turns the status into the text shown in the goggles tooltip.
 */
package com.lorvivik.deepdiving.machine;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.lorvivik.deepdiving.gas.CylinderSupply;
import com.lorvivik.deepdiving.gas.GasMix;
import com.lorvivik.deepdiving.gas.Gases;
import com.lorvivik.deepdiving.menu.MachineMenu;
import com.lorvivik.deepdiving.util.Bounds;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public final class GasMachine extends KineticBlockEntity implements MenuProvider {
    /**
     * CAPACITY sizes each tank of a working machine and STORAGE_CAPACITY each tank of a storage
     * block; DATA_COUNT must equal the number of indices served by data, which covers 0 through
     * 11.
     */
    public static final int CAPACITY = 16000, STORAGE_CAPACITY = 64000, DATA_COUNT = 12;
    public final ItemStackHandler inventory = new ItemStackHandler(3) {
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            // Slot 0 takes only cylinders, and only on compressors and blenders; slot 2 takes only
            // helium cartridges, and only on storage blocks and blenders; slot 1 accepts nothing
            // here, so finished cylinders reach it only through finishCylinder's direct set.
            return slot == 0 && (kind() == MachineBlock.Kind.COMPRESSOR || kind() == MachineBlock.Kind.BLENDER)
                    && stack.m_41720_() instanceof CylinderItem
                    || slot == 2 && (kind() == MachineBlock.Kind.STORAGE || kind() == MachineBlock.Kind.BLENDER)
                    && stack.m_150930_(DeepDiving.HELIUM_CARTRIDGE.get());
        }
        // Only cartridges stack, up to 64; the cylinder slots hold one item each.
        @Override public int getSlotLimit(int slot) { return slot == 2 ? 64 : 1; }
        @Override protected void onContentsChanged(int slot) { changed(); }
    };
    /**
     * Tank i accepts only the i-th entry of Gases.all(); in working machines tank 0 holds
     * compressed air, 1 oxygen, 2 nitrogen and 3 helium, matching the gases each step fills them
     * with.
     */
    public final FluidTank[] tanks = new FluidTank[4];
    public GasMix target = GasMix.AIR;
    /**
     * status is reset and re-derived on every work pass; dirty asks for one data sync at the end
     * of the pass.
     */
    public int status; private boolean dirty;

    public GasMachine(BlockPos pos, BlockState state) {
        super(DeepDiving.MACHINE.get(), pos, state);
        for (int i = 0; i < 4; i++) {
            int index = i;
            // Capacity is fixed here from the block kind, so a storage block gets 64000 mB tanks
            // and every other kind gets 16000 mB tanks.
            tanks[i] = new FluidTank(kind() == MachineBlock.Kind.STORAGE ? STORAGE_CAPACITY : CAPACITY) {
                @Override public boolean isFluidValid(FluidStack stack) {
                    // A storage block's tank 0 takes any known gas, though a FluidTank still
                    // refuses a second fluid while it holds one.
                    if (kind() == MachineBlock.Kind.STORAGE && index == 0) return Arrays.stream(Gases.all())
                            .anyMatch(g -> stack.getFluid().m_6212_(g.source.get()));
                    return stack.getFluid().m_6212_(Gases.all()[index].source.get());
                }
                @Override protected void onContentsChanged() { changed(); }
            };
        }
    }

    // Returns the block's assigned kind.
    public MachineBlock.Kind kind() { return ((MachineBlock) m_58900_().m_60734_()).kind; }
    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}
    /**
     * Storage blocks need no rotation, so they apply no stress; the value is also stored in
     * lastStressApplied.
     */
    @Override public float calculateStressApplied() { return lastStressApplied = kind() == MachineBlock.Kind.STORAGE ? 0 : 4; }
    /**
     * Sets dirty so the next work pass syncs, in addition to the level notification.
     */
    private void changed() { dirty = true; m_6596_(); }

    // Runs every game tick; the machine's work is done on the server every 10 ticks.
    @Override public void tick() {
        super.tick();
        // Every rate below is therefore an amount per 10-tick pass.
        if (f_58857_ == null || f_58857_.f_46443_ || f_58857_.m_46467_() % 10 != 0) return;
        // status starts at 0 (Idle) each pass, so only conditions found this pass are shown;
        // before is kept so that a change alone still triggers a sync.
        int before = status; status = 0;
        // Inputs are pulled before the step and outputs pushed after it, so gas that arrives can
        // be processed and its products sent on within a single pass.
        if (kind() != MachineBlock.Kind.STORAGE) transferAdjacent(false);
        if (kind() == MachineBlock.Kind.STORAGE) {
            // Storage ignores rotation and the redstone check; it only loads cartridges into tank
            // 0 and always reports status 7.
            feedHelium(0); status = 7;
        } else if (Math.abs(getSpeed()) < 16) status = 1;
        else if (f_58857_.m_276867_(f_58858_)) status = 8;
        else switch (kind()) {
            // Each step may overwrite status with a more specific code; the branches above leave
            // it at 1 or 8 without running any step.
            case COMPRESSOR -> compress();
            case SEPARATOR -> separate();
            // The blender loads one cartridge into the helium tank, then fills the cylinder with
            // the target mix drawn from tanks 1 to 3.
            case BLENDER -> { feedHelium(3); fillCylinder(target, false); }
            case STORAGE -> {}
        }
        if (kind() != MachineBlock.Kind.STORAGE) transferAdjacent(true);
        if (before != status) dirty = true;
        // Sends at most once per pass, however many changes occurred.
        if (dirty) { sendData(); dirty = false; }
    }

    // Returns amount Based On Rotation Speed.
    private int rate() { return Math.max(1, (int) (Math.abs(getSpeed()) * 2)); }

    // Used In Compressor Mode To Compress Air.
    private void compress() {
        // If the block above holds fluid in this tag, the intake is blocked: status 6 and nothing
        // is made.
        if (f_58857_.m_6425_(f_58858_.m_7494_()).m_205070_(FluidTags.f_13131_)) { status = 6; return; }
        // fill returns only what fits, so a full tank makes nothing but the cylinder below is
        // still served from it.
        int made = tanks[0].fill(new FluidStack(Gases.AIR.source.get(), rate()), IFluidHandler.FluidAction.EXECUTE);
        if (made > 0) status = 2;
        fillCylinder(GasMix.AIR, true);
    }

    // Used In Separator Mode — Splits Air Into Oxygen And Nitrogen Outputs.
    private void separate() {
        // A batch turns 100 mB of air into 21 mB oxygen and 79 mB nitrogen; at least one batch is
        // attempted even at low speed. Example: speed 256 gives rate 512, so 5 batches; with 350
        // mB of air that becomes 3.
        int batches = Math.min(Math.max(1, rate() / 100), tanks[0].getFluidAmount() / 100);
        // The batch count is also capped by free space: 40 mB free in the oxygen tank allows only
        // 1 batch.
        batches = Math.min(batches, (tanks[1].getCapacity() - tanks[1].getFluidAmount()) / 21);
        batches = Math.min(batches, (tanks[2].getCapacity() - tanks[2].getFluidAmount()) / 79);
        // When no batch fits, the reasons are checked in order: too little air, then a full oxygen
        // tank, otherwise a full nitrogen tank.
        if (batches == 0) { status = tanks[0].getFluidAmount() < 100 ? 9
                : tanks[1].getCapacity() - tanks[1].getFluidAmount() < 21 ? 10 : 11; return; }
        // Mass is conserved, since 21 + 79 = 100, and the amounts were pre-checked, so these calls
        // move the full amounts.
        tanks[0].drain(batches * 100, IFluidHandler.FluidAction.EXECUTE);
        tanks[1].fill(new FluidStack(Gases.OXYGEN.source.get(), batches * 21), IFluidHandler.FluidAction.EXECUTE);
        tanks[2].fill(new FluidStack(Gases.NITROGEN.source.get(), batches * 79), IFluidHandler.FluidAction.EXECUTE);
        status = 2;
    }

    // Creates a Copy Of A FluidStack But With A different Amount.
    private static FluidStack copyAmount(FluidStack original, int amount) {
        FluidStack copy = original.copy(); copy.setAmount(amount); return copy;
    }

    // Moves Gas Between This Machine's Input Or Output Ports And Neighbouring Fluid Handlers.
    private void transferAdjacent(boolean outputs) {
        for (Direction side : Direction.values()) {
            // Sides with no port, or whose port does not allow this direction, are skipped; the
            // pattern match also skips null.
            if (!(fluidPort(side) instanceof Port port) || (outputs ? !port.output : !port.input)) continue;
            BlockPos neighbor = f_58858_.m_121945_(side);
            if (!f_58857_.m_46805_(neighbor)) continue;
            BlockEntity neighborEntity = f_58857_.m_7702_(neighbor);
            IFluidHandler other = neighborEntity == null ? null
                    : neighborEntity.getCapability(ForgeCapabilities.FLUID_HANDLER, side.m_122424_()).orElse(null);
            if (other == null) continue;
            // For outputs this machine's port gives gas to the neighbour; for inputs the neighbour
            // gives gas to the port.
            IFluidHandler source = outputs ? fluidPort(side) : other;
            IFluidHandler destination = outputs ? other : fluidPort(side);
            for (int tank = 0; tank < source.getTanks(); tank++) {
                FluidStack offered = source.getFluidInTank(tank);
                if (offered.isEmpty()) continue;
                // Offers at most rate() mB, a simulated drain then a simulated fill fix how much
                // both sides accept, and only then are both executed.
                offered = copyAmount(offered, Math.min(rate(), offered.getAmount()));
                FluidStack simulated = source.drain(offered, IFluidHandler.FluidAction.SIMULATE);
                int accepted = destination.fill(simulated, IFluidHandler.FluidAction.SIMULATE);
                if (accepted == 0) continue;
                FluidStack moved = source.drain(copyAmount(simulated, accepted), IFluidHandler.FluidAction.EXECUTE);
                int filled = destination.fill(moved, IFluidHandler.FluidAction.EXECUTE);
                // If the real fill takes less than the simulated one, the surplus goes back where
                // it came from; for outputs it goes straight into the tank, because an output-only
                // port's fill would return 0.
                if (filled < moved.getAmount()) {
                    FluidStack remainder = copyAmount(moved, moved.getAmount() - filled);
                    if (outputs) port.tank.fill(remainder, IFluidHandler.FluidAction.EXECUTE);
                    else source.fill(remainder, IFluidHandler.FluidAction.EXECUTE);
                }
                // At most one tank moves per side per pass, and a Port has only one tank anyway.
                break;
            }
        }
    }

    // Pulls Helium From A Helium cartridge Into The Specified Gas Tank.
    private void feedHelium(int tank) {
        ItemStack cartridge = inventory.getStackInSlot(2);
        if (!cartridge.m_150930_(DeepDiving.HELIUM_CARTRIDGE.get())) return;
        FluidStack gas = new FluidStack(Gases.HELIUM.source.get(), 1000);
        // All or nothing: a cartridge is used only if the full 1000 mB fits, so with 63500 of
        // 64000 mB stored it stays in its slot.
        if (tanks[tank].fill(gas, IFluidHandler.FluidAction.SIMULATE) != 1000) return;
        cartridge.m_41774_(1); tanks[tank].fill(gas, IFluidHandler.FluidAction.EXECUTE); changed();
    }

    // Fills The Cylinder In Input With The Selected Gas Mix.
    private void fillCylinder(GasMix mix, boolean compressedAir) {
        ItemStack stack = inventory.getStackInSlot(0);
        if (!(stack.m_41720_() instanceof CylinderItem cylinder)) return;
        // A finished cylinder still in the output slot blocks filling with status 5.
        if (!inventory.getStackInSlot(1).m_41619_()) { status = 5; return; }
        CylinderSupply supply = CylinderItem.supply(stack);
        // A partly filled cylinder must hold the same mix; a different one needs a purge first
        // (status 4).
        if (supply.remaining() > 0 && !supply.mix().equals(mix)) { status = 4; return; }
        // Fills up to rate() or the whole free space, rounded down. Example: capacity 3000 and
        // 2950.5 remaining gives floor(49.5) = 49.
        int amount = Math.min(rate(), (int) Math.floor(cylinder.capacity - supply.remaining()));
        if (amount <= 0) { finishCylinder(); return; }
        // needed splits the amount into oxygen, nitrogen and helium parts for tanks 1 to 3; the
        // compressed-air path does not use it.
        int[] needed = mix.constituents(amount);
        if (compressedAir) {
            // Air is drawn one to one from tank 0, reduced to what is stored; an empty tank gives
            // status 3.
            amount = Math.min(amount, tanks[0].getFluidAmount()); if (amount == 0) { status = 3; return; }
            tanks[0].drain(amount, IFluidHandler.FluidAction.EXECUTE);
        } else {
            // Every constituent is checked before any is drained, so a short tank never leaves the
            // others partly drained.
            for (int i = 0; i < 3; i++) if (tanks[i + 1].getFluidAmount() < needed[i]) { status = 3; return; }
            for (int i = 0; i < 3; i++) tanks[i + 1].drain(needed[i], IFluidHandler.FluidAction.EXECUTE);
        }
        // The new amount is capped at capacity and the backup flag is carried over.
        CylinderItem.setSupply(stack, new CylinderSupply(mix, Math.min(cylinder.capacity, supply.remaining() + amount),
                supply.backupEnabled()));
        status = 2; changed();
        // Less than 1 mB of free space counts as full, because the floor above would give 0 on the
        // next pass anyway.
        if (cylinder.capacity - CylinderItem.supply(stack).remaining() < 1) finishCylinder();
    }

    // Moves A Fully Filled Cylinder To The Output Slot.
    private void finishCylinder() {
        // Direct sets bypass isItemValid, which is what lets slot 1 receive the cylinder.
        inventory.setStackInSlot(1, inventory.getStackInSlot(0));
        inventory.setStackInSlot(0, ItemStack.f_41583_); changed();
    }

    // Handles Button Presses From The Menu — Changes Mix, Purges, Adjusts Ratios.
    public void button(int id) {
        switch (id) {
            // Ids 0 to 3 pick a preset mix.
            case 0 -> target = GasMix.AIR; case 1 -> target = GasMix.NITROX;
            case 2 -> target = GasMix.TRIMIX; case 3 -> target = GasMix.HELIOX;
            // Purge empties the cylinder in slot 0 but keeps its mix and backup flag, so the check
            // in fillCylinder then accepts any mix.
            case 4 -> { if (!inventory.getStackInSlot(0).m_41619_()) {
                CylinderSupply s = CylinderItem.supply(inventory.getStackInSlot(0));
                CylinderItem.setSupply(inventory.getStackInSlot(0), new CylinderSupply(s.mix(), 0, s.backupEnabled()));
            } }
            // Ids 5 to 8 step oxygen or helium by one, keeping oxygen at 1 or more, helium at 0 or
            // more and their sum at 100 or less. Example: oxygen 21 with helium 79 stays 21 on id
            // 6.
            case 5 -> target = new GasMix(Math.max(1, target.oxygen() - 1), target.helium());
            case 6 -> target = new GasMix(Math.min(100 - target.helium(), target.oxygen() + 1), target.helium());
            case 7 -> target = new GasMix(target.oxygen(), Math.max(0, target.helium() - 1));
            case 8 -> target = new GasMix(target.oxygen(), Math.min(100 - target.oxygen(), target.helium() + 1));
            // Unknown ids change nothing and send nothing.
            default -> { return; }
        }
        changed(); sendData();
    }

    /**
     * One handler per side is cached so repeated queries return the same LazyOptional until the
     * caches are invalidated.
     */
    private final Map<Direction, LazyOptional<IItemHandler>> itemCapabilities = new HashMap<>();
    private final Map<Direction, LazyOptional<IFluidHandler>> fluidCapabilities = new HashMap<>();
    @Override public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        if (!m_58901_() && capability == ForgeCapabilities.ITEM_HANDLER)
            return itemCapabilities.computeIfAbsent(side, direction -> LazyOptional.of(() -> itemPort(direction))).cast();
        // Item access is offered on every side, but fluid access only on sides that have a port.
        if (!m_58901_() && capability == ForgeCapabilities.FLUID_HANDLER && fluidPort(side) != null)
            return fluidCapabilities.computeIfAbsent(side, direction -> LazyOptional.of(() -> fluidPort(direction))).cast();
        return super.getCapability(capability, side);
    }
    @Override public void invalidateCaps() { super.invalidateCaps(); itemCapabilities.values().forEach(LazyOptional::invalidate);
        // Invalidating and clearing the caches makes the next query rebuild each handler from the
        // current block state.
        fluidCapabilities.values().forEach(LazyOptional::invalidate); itemCapabilities.clear(); fluidCapabilities.clear(); }
    /**
     * Drops this class's cached handlers and restores the superclass's, so that ports follow a
     * changed facing or kind.
     */
    public void refreshPorts() { invalidateCaps(); reviveCaps(); }

    // Returns The Appropriate Port Type For A fluid handling Connection On Each Side.
    public IFluidHandler fluidPort(Direction side) {
        // Storage exposes tank 0 for both input and output on every side, including a null side.
        if (kind() == MachineBlock.Kind.STORAGE) return new Port(tanks[0], true, true);
        Direction front = m_58900_().m_61143_(MachineBlock.HORIZONTAL_FACING);
        // The compressor outputs air on every side except the shaft side that the tooltip names.
        if (kind() == MachineBlock.Kind.COMPRESSOR) return side == front.m_122424_() ? null : new Port(tanks[0], false, true);
        if (kind() == MachineBlock.Kind.SEPARATOR) {
            // Separator: air enters at the top, oxygen and nitrogen leave on the two sides the
            // tooltip labels O2 and N2.
            if (side == Direction.UP) return new Port(tanks[0], true, false);
            if (side == front.m_122428_()) return new Port(tanks[1], false, true);
            if (side == front.m_122427_()) return new Port(tanks[2], false, true);
        }
        if (kind() == MachineBlock.Kind.BLENDER) {
            // The blender takes oxygen, nitrogen and helium in on those same sides and on the top.
            if (side == front.m_122428_()) return new Port(tanks[1], true, false);
            if (side == front.m_122427_()) return new Port(tanks[2], true, false);
            if (side == Direction.UP) return new Port(tanks[3], true, false);
        }
        return null;
    }

    // Returns The Item Cargo Port Serving A Given Side.
    public IItemHandler itemPort(Direction side) {
        return new IItemHandler() {
            @Override public int getSlots() { return 3; } @Override public ItemStack getStackInSlot(int slot) { return inventory.getStackInSlot(slot); }
            @Override public int getSlotLimit(int slot) { return inventory.getSlotLimit(slot); }
            @Override public boolean isItemValid(int slot, ItemStack stack) { return inventory.isItemValid(slot, stack); }
            @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                // Slot 1 never accepts insertion and nothing can be inserted from below.
                return slot != 1 && side != Direction.DOWN ? inventory.insertItem(slot, stack, simulate) : stack; }
            @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
                // Only slot 1 can be extracted, and only from below or a null side, so finished
                // cylinders leave through the bottom.
                return slot == 1 && (side == null || side == Direction.DOWN) ? inventory.extractItem(slot, amount, simulate) : ItemStack.f_41583_; }
        };
    }

    /**
     * input gates fill and isFluidValid, and output gates both drains.
     */
    private record Port(FluidTank tank, boolean input, boolean output) implements IFluidHandler {
        @Override public int getTanks() { return 1; } @Override public FluidStack getFluidInTank(int i) { return tank.getFluidInTank(i); }
        @Override public int getTankCapacity(int i) { return tank.getTankCapacity(i); }
        @Override public boolean isFluidValid(int i, FluidStack fluid) { return input && tank.isFluidValid(i, fluid); }
        @Override public int fill(FluidStack fluid, FluidAction action) { return input ? tank.fill(fluid, action) : 0; }
        @Override public FluidStack drain(FluidStack fluid, FluidAction action) { return output ? tank.drain(fluid, action) : FluidStack.EMPTY; }
        @Override public FluidStack drain(int amount, FluidAction action) { return output ? tank.drain(amount, action) : FluidStack.EMPTY; }
    }

    /**
     * Holds the inventory, all four tanks and the target ratio; write adds status to it.
     */
    public CompoundTag saveCargo() {
        CompoundTag tag = new CompoundTag(); tag.m_128365_("inventory", inventory.serializeNBT());
        for (int i = 0; i < 4; i++) tag.m_128365_("tank" + i, tanks[i].writeToNBT(new CompoundTag()));
        tag.m_128405_("oxygen", target.oxygen()); tag.m_128405_("helium", target.helium()); return tag;
    }
    @Override protected void write(CompoundTag tag, boolean packet) {
        super.write(tag, packet); tag.m_128391_(saveCargo()); tag.m_128405_("status", status);
    }
    @Override protected void read(CompoundTag tag, boolean packet) {
        super.read(tag, packet);
        // Sections absent from the tag leave the current contents as they are.
        if (tag.m_128441_("inventory")) inventory.deserializeNBT(tag.m_128469_("inventory"));
        for (int i = 0; i < 4; i++) if (tag.m_128441_("tank" + i)) tanks[i].readFromNBT(tag.m_128469_("tank" + i));
        // Oxygen defaults to 21 when absent and is passed to Bounds.clamp with limits 1 and 100;
        // helium's upper limit is 100 minus oxygen, so the ratio never exceeds 100.
        int o = Bounds.clamp(tag.m_128441_("oxygen") ? tag.m_128451_("oxygen") : 21, 1, 100);
        int h = Bounds.clamp(tag.m_128451_("helium"), 0, 100 - o); target = new GasMix(o, h);
        status = tag.m_128451_("status");
    }

    // Values Synced To The Open Menu: Speed, Status, Tank Levels, Target Mix And Cylinder State.
    public final ContainerData data = new ContainerData() {
        @Override public int m_6499_() { return DATA_COUNT; }
        @Override public int m_6413_(int index) { return switch (index) {
            default -> 0; case 0 -> (int) Math.abs(getSpeed()); case 1 -> status;
            // Tank amounts are masked to 16 bits (0 to 65535), so a full 64000 mB storage tank
            // still fits.
            case 2, 3, 4, 5 -> tanks[index - 2].getFluidAmount() & 0xffff;
            case 6 -> target.oxygen(); case 7 -> target.helium();
            // The remaining amount is truncated to whole mB; indices 8 to 10 describe the cylinder
            // in slot 0, and index 11 is 0 when there is none.
            case 8 -> (int) CylinderItem.supply(inventory.getStackInSlot(0)).remaining();
            case 9 -> CylinderItem.supply(inventory.getStackInSlot(0)).mix().oxygen();
            case 10 -> CylinderItem.supply(inventory.getStackInSlot(0)).mix().helium();
            case 11 -> inventory.getStackInSlot(0).m_41720_() instanceof CylinderItem c ? c.capacity : 0; };
        }
        // Values sent from the client are ignored.
        @Override public void m_8050_(int index, int value) {}
    };
    /**
     * Writes the position, the kind ordinal and tank 0's fluid in that order; a reader must read
     * them back in the same order.
     */
    public void writeMenuData(FriendlyByteBuf buf) { buf.m_130064_(f_58858_); buf.m_130130_(kind().ordinal()); tanks[0].getFluid().writeToPacket(buf); }
    @Override public Component m_5446_() { return m_58900_().m_60734_().m_49954_(); }
    @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) { return new MachineMenu(id, inv, this); }

    // Maps The Numeric Machine Status To Text Shown In The HUD And Goggles.
    public static String statusText(int status) {
        // 0 and any unknown code show as Idle.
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
    // Adds The Info Shown Under Goggles When Looking At The Machine.
    @Override public boolean addToGoggleTooltip(java.util.List<Component> tooltip, boolean sneaking) {
        tooltip.add(Component.m_237113_("      " + m_5446_().getString()).m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237113_("  " + statusText(status)).m_130940_(ChatFormatting.GRAY));
        if (kind() != MachineBlock.Kind.STORAGE) {
            Direction front = m_58900_().m_61143_(MachineBlock.HORIZONTAL_FACING);
            tooltip.add(Component.m_237113_("  Shaft: " + front.m_122424_().m_122433_()).m_130940_(ChatFormatting.DARK_GRAY));
            if (kind() == MachineBlock.Kind.SEPARATOR || kind() == MachineBlock.Kind.BLENDER) tooltip.add(Component.m_237113_("  O2 "
                    + (kind() == MachineBlock.Kind.SEPARATOR ? "OUT: " : "IN: ") + front.m_122428_().m_122433_() + " | N2 "
                    + (kind() == MachineBlock.Kind.SEPARATOR ? "OUT: " : "IN: ") + front.m_122427_().m_122433_())
                    .m_130940_(ChatFormatting.AQUA));
            if (kind() == MachineBlock.Kind.SEPARATOR || kind() == MachineBlock.Kind.BLENDER) tooltip.add(Component.m_237113_(kind() == MachineBlock.Kind.SEPARATOR
                    ? "  Compressed air IN: top" : "  Helium IN: top").m_130940_(ChatFormatting.GRAY));
        }
        for (FluidTank tank : tanks) if (!tank.isEmpty()) tooltip.add(Component.m_237113_("  " + tank.getFluid().getDisplayName().getString()
                + ": " + tank.getFluidAmount() + " mB").m_130940_(ChatFormatting.AQUA));
        if (kind() == MachineBlock.Kind.BLENDER) tooltip.add(Component.m_237113_("  " + target.summary()).m_130940_(ChatFormatting.GRAY));
        // Pressure is 1 + 199 × stored / 64000 atm. Example: 32000 mB gives 100.5 atm and a full
        // tank gives 200.0.
        if (kind() == MachineBlock.Kind.STORAGE) tooltip.add(Component.m_237113_(String.format(Locale.ROOT,
                "  %.1f / 200 atm | %d mB capacity", 1.0 + 199.0 * tanks[0].getFluidAmount() / STORAGE_CAPACITY,
                STORAGE_CAPACITY)).m_130940_(ChatFormatting.GRAY));
        return true;
    }
}
