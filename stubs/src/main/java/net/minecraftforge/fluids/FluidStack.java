// Stand-in for Forge's FluidStack: an amount (in mB) of one fluid, saved to NBT and packets by the fluid's registry id.
package net.minecraftforge.fluids;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Carries no NBT tag, unlike Forge's FluidStack, so saving, packets, copies, equality and hashing
 * here cover only the fluid and amount, where Forge's also write, copy and compare the tag.
 */
public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid == null ? Fluids.EMPTY : fluid;
        this.amount = amount;
    }

    public FluidStack(FluidStack stack, int amount) {
        this(stack.getFluid(), amount);
    }

    public static FluidStack loadFluidStackFromNBT(CompoundTag nbt) {
        if (nbt == null || !nbt.contains("FluidName", Tag.TAG_STRING)) {
            return EMPTY;
        }
        Fluid fluid = BuiltInRegistries.FLUID.get(new ResourceLocation(nbt.getString("FluidName")));
        if (fluid == null) {
            return EMPTY;
        }
        FluidStack stack = new FluidStack(fluid, nbt.getInt("Amount"));
        return stack.isEmpty() ? EMPTY : stack;
    }

    public CompoundTag writeToNBT(CompoundTag nbt) {
        nbt.putString("FluidName", isEmpty() ? "minecraft:empty" : id().toString());
        nbt.putInt("Amount", getAmount());
        return nbt;
    }

    public void writeToPacket(FriendlyByteBuf buf) {
        buf.writeBoolean(!isEmpty());
        if (!isEmpty()) {
            buf.writeResourceLocation(id());
            buf.writeVarInt(amount);
        }
    }

    public static FluidStack readFromPacket(FriendlyByteBuf buf) {
        if (!buf.readBoolean()) {
            return EMPTY;
        }
        Fluid fluid = BuiltInRegistries.FLUID.get(buf.readResourceLocation());
        int amount = buf.readVarInt();
        return fluid == null ? EMPTY : new FluidStack(fluid, amount);
    }

    private ResourceLocation id() {
        ResourceLocation id = BuiltInRegistries.FLUID.getKey(fluid);
        if (id == null) {
            throw new IllegalStateException("Fluid " + fluid + " is not registered");
        }
        return id;
    }

    public final Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY || amount <= 0;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        if (this == EMPTY) {
            throw new IllegalStateException("Can't modify the empty stack.");
        }
        this.amount = amount;
    }

    public void grow(int amount) {
        setAmount(this.amount + amount);
    }

    public void shrink(int amount) {
        setAmount(this.amount - amount);
    }

    public FluidStack copy() {
        return new FluidStack(getFluid(), getAmount());
    }

    public boolean isFluidEqual(FluidStack other) {
        return getFluid() == other.getFluid();
    }

    public String getTranslationKey() {
        if (fluid instanceof ForgeFlowingFluid forgeFluid) {
            return forgeFluid.getFluidType().getDescriptionId(this);
        }
        // Create's VirtualFluid is NeoForge's BaseFlowingFluid in these stand-ins; from Forge's properties it carries a Forge type.
        if (fluid instanceof com.simibubi.create.content.fluids.VirtualFluid virtual && virtual.forgeFluidType() != null) {
            return virtual.forgeFluidType().getDescriptionId(this);
        }
        return isEmpty() ? "block.minecraft.air" : "block." + id().getNamespace() + "." + id().getPath();
    }

    public Component getDisplayName() {
        return Component.translatable(getTranslationKey());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FluidStack other && isFluidEqual(other);
    }

    @Override
    public int hashCode() {
        return getFluid().hashCode();
    }

    @Override
    public String toString() {
        return getAmount() + " mB " + (isEmpty() ? "empty" : id());
    }
}
