// Stand-in for Minecraft's FluidState: a fluid with its level and falling flag.
package net.minecraft.world.level.material;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;

public final class FluidState extends StateHolder<Fluid, FluidState> {
    public static final int AMOUNT_MAX = 9;
    public static final int AMOUNT_FULL = 8;

    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Fluid getType() {
        return owner;
    }

    public int getAmount() {
        return owner.getAmount(this);
    }

    public boolean isSource() {
        return owner.isSource(this);
    }

    public boolean isSourceOfType(Fluid fluid) {
        return owner == fluid && owner.isSource(this);
    }

    public boolean isEmpty() {
        return owner.isEmpty();
    }

    public float getHeight(BlockGetter level, BlockPos pos) {
        return owner.getHeight(this, level, pos);
    }

    public float getOwnHeight() {
        return owner.getOwnHeight(this);
    }

    public BlockState createLegacyBlock() {
        return owner.createLegacyBlock(this);
    }

    public boolean is(TagKey<Fluid> tag) {
        return owner.is(tag);
    }

    public boolean is(Fluid fluid) {
        return owner == fluid;
    }

    public Holder<Fluid> holder() {
        return owner.builtInRegistryHolder();
    }

    public BlockState m_76188_() {
        return createLegacyBlock();
    }

    public float m_76155_(BlockGetter a0, BlockPos a1) {
        return getHeight(a0, a1);
    }

    public boolean m_192917_(Fluid a0) {
        return is(a0);
    }

    public boolean m_205070_(TagKey<Fluid> a0) {
        return is(a0);
    }

    public boolean m_76178_() {
        return isEmpty();
    }
}
