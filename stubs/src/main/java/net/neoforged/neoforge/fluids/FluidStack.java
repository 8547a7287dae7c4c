// Stand-in for NeoForge's FluidStack: an amount (in mB) of one fluid.
package net.neoforged.neoforge.fluids;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);
    /** Amount as a var-int (0 for an empty stack), then the fluid's registry id. */
    public static final StreamCodec<RegistryFriendlyByteBuf, FluidStack> OPTIONAL_STREAM_CODEC = StreamCodec.of((buffer, stack) -> {
        buffer.writeVarInt(stack.isEmpty() ? 0 : stack.getAmount());
        if (!stack.isEmpty()) {
            // No data components follow, unlike NeoForge's codec, which also writes the stack's
            // component patch.
            buffer.writeResourceLocation(BuiltInRegistries.FLUID.getKey(stack.getFluid()));
        }
    }, buffer -> {
        int amount = buffer.readVarInt();
        return amount <= 0 ? EMPTY : new FluidStack(fluid(buffer.readResourceLocation()), amount);
    });

    private final Fluid fluid;
    private int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    private static Fluid fluid(ResourceLocation id) {
        Fluid fluid = BuiltInRegistries.FLUID.get(id);
        if (fluid == null) {
            throw new IllegalArgumentException("Unknown fluid " + id);
        }
        return fluid;
    }

    public boolean isEmpty() {
        return this == EMPTY || fluid == Fluids.EMPTY || amount <= 0;
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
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

    public void grow(int added) {
        setAmount(amount + added);
    }

    public void shrink(int removed) {
        setAmount(amount - removed);
    }

    public FluidStack copy() {
        return copyWithAmount(amount);
    }

    public FluidStack copyWithAmount(int amount) {
        return isEmpty() || amount <= 0 ? EMPTY : new FluidStack(fluid, amount);
    }

    /** The fluid type's name; Fluid itself has no getFluidType() here (Forge's differs), so plain fluids use their block's key. */
    public Component getHoverName() {
        if (getFluid() instanceof BaseFlowingFluid flowing) {
            return flowing.getFluidType().getDescription(this);
        }
        ResourceLocation id = BuiltInRegistries.FLUID.getKey(getFluid());
        return Component.translatable(isEmpty() || id == null ? "block.minecraft.air" : "block." + id.getNamespace() + "." + id.getPath());
    }

    public static boolean isSameFluid(FluidStack first, FluidStack second) {
        return first.getFluid() == second.getFluid();
    }

    /** Data components are not kept on fluid stacks here, so this is the same as {@link #isSameFluid}. */
    public static boolean isSameFluidSameComponents(FluidStack first, FluidStack second) {
        return isSameFluid(first, second);
    }

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty FluidStack");
        }
        CompoundTag tag = new CompoundTag();
        tag.putString("id", BuiltInRegistries.FLUID.getKey(fluid).toString());
        tag.putInt("amount", amount);
        return tag;
    }

    public static FluidStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (tag.isEmpty() || !tag.contains("id")) {
            return EMPTY;
        }
        // When the registry gives null for the id, fluid() throws IllegalArgumentException, while
        // NeoForge's parseOptional returns EMPTY on any parse failure; components are not read
        // either.
        return new FluidStack(fluid(ResourceLocation.parse(tag.getString("id"))), tag.getInt("amount"));
    }

}
