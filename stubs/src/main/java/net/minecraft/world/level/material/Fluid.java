// Stand-in for Minecraft's Fluid: a fluid type with its states; the defaults are those of no fluid.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.Vec3;

public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> stateDefinition;
    private FluidState defaultFluidState;

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        createFluidStateDefinition(builder);
        this.stateDefinition = builder.create(FluidState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
    }

    public StateDefinition<Fluid, FluidState> getStateDefinition() {
        return stateDefinition;
    }

    protected final void registerDefaultState(FluidState state) {
        this.defaultFluidState = state;
    }

    public final FluidState defaultFluidState() {
        return defaultFluidState;
    }

    public Item getBucket() {
        return Items.AIR;
    }

    protected boolean canBeReplacedWith(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction) {
        return true;
    }

    protected Vec3 getFlowVector(BlockGetter level, BlockPos pos, FluidState state) {
        return Vec3.ZERO;
    }

    public int getTickDelay(LevelReader level) {
        return 0;
    }

    protected boolean isEmpty() {
        return false;
    }

    protected float getExplosionResistance() {
        return 0.0F;
    }

    protected BlockState createLegacyBlock(FluidState state) {
        return Blocks.AIR.defaultBlockState();
    }

    public boolean isSource(FluidState state) {
        return false;
    }

    public int getAmount(FluidState state) {
        return 0;
    }

    /** As FlowingFluid's: full height under the same fluid, else the fluid's own height. */
    public float getHeight(FluidState state, BlockGetter level, BlockPos pos) {
        // For no fluid below a position that also holds no fluid this gives 1.0 here, whereas
        // Minecraft's EmptyFluid always reports a height of 0.
        return isSame(level.getFluidState(pos.above()).getType()) ? 1.0F : getOwnHeight(state);
    }

    public float getOwnHeight(FluidState state) {
        return state.getAmount() / 9.0F;
    }

    public boolean isSame(Fluid fluid) {
        return fluid == this;
    }

    public Holder<Fluid> builtInRegistryHolder() {
        return BuiltInRegistries.FLUID.wrapAsHolder(this);
    }

    public boolean is(TagKey<Fluid> tag) {
        return builtInRegistryHolder().is(tag);
    }

    @Override
    public String toString() {
        var id = BuiltInRegistries.FLUID.getKey(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    public int m_6718_(LevelReader a0) {
        return getTickDelay(a0);
    }

    public boolean m_6212_(Fluid a0) {
        return isSame(a0);
    }
}
