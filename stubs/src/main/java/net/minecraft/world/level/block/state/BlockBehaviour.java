// Stand-in for Minecraft's BlockBehaviour: the behaviour shared by all blocks (placing, removing, ticks, use, shapes,
// fluids, drops), and their properties.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final float explosionResistance;
    protected final boolean isRandomlyTicking;
    protected final SoundType soundType;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
        this.explosionResistance = properties.explosionResistance;
        this.isRandomlyTicking = properties.isRandomlyTicking;
        this.soundType = properties.soundType;
    }

    public Properties properties() {
        return properties;
    }

    /** Block codecs are not used by the stand-ins; blocks may still override this as in Minecraft. */
    protected MapCodec<? extends Block> codec() {
        return null;
    }

    public abstract Item asItem();

    protected abstract Block asBlock();

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        m_6807_(state, level, pos, oldState, movedByPiston);
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        m_6810_(state, level, pos, newState, movedByPiston);
    }

    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) {
            level.removeBlockEntity(pos);
        }
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hitResult);
    }

    /** 1.20.1's use, with the hand; reached through useWithoutItem. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        m_213897_(state, level, pos, random);
    }

    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        tick(state, level, pos, random);
    }

    protected boolean isRandomlyTicking(BlockState state) {
        return isRandomlyTicking;
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
    }

    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return m_7898_(state, level, pos);
    }

    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        return properties.replaceable && (context.getItemInHand().isEmpty() || !context.getItemInHand().is(asItem()));
    }

    protected boolean canBeReplaced(BlockState state, Fluid fluid) {
        return properties.replaceable || !properties.hasCollision;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_5940_(state, level, pos, context);
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? state.getShape(level, pos) : Shapes.empty();
    }

    protected FluidState getFluidState(BlockState state) {
        return m_5888_(state);
    }

    public FluidState m_5888_(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    protected RenderShape getRenderShape(BlockState state) {
        return m_7514_(state);
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * A mod's block drops what its loot table blocks/<id> gives (nothing without one); a vanilla block, whose table is not
     * here, drops its own item. A block with no loot table or no item drops nothing.
     */
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        return m_49635_(state, params);
    }

    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(asBlock());
        if (!properties.noLootTable && id != null && !id.getNamespace().equals("minecraft")) {
            return LootTable.load(id.withPath("blocks/" + id.getPath())).getRandomItems(params.withParameter(LootContextParams.BLOCK_STATE, state));
        }
        Item item = asItem();
        return properties.noLootTable || item == null || new ItemStack(item).isEmpty() ? List.of() : List.of(new ItemStack(item));
    }

    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    protected void attack(BlockState state, Level level, BlockPos pos, Player player) {
    }

    protected void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
    }

    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = state.getDestroySpeed(level, pos);
        if (hardness < 0.0F) {
            return 0.0F;
        }
        // Only the held item's speed counts, unlike Minecraft, whose player destroy speed also
        // applies efficiency, haste, mining fatigue, underwater and airborne penalties.
        float speed = player.getMainHandItem().getItem().getDestroySpeed(player.getMainHandItem(), state);
        return speed / hardness / (state.requiresCorrectToolForDrops() && !player.getMainHandItem().getItem().isCorrectToolForDrops(player.getMainHandItem(), state) ? 100.0F : 30.0F);
    }

    protected boolean hasAnalogOutputSignal(BlockState state) {
        return false;
    }

    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        return 0;
    }

    public float getExplosionResistance() {
        return explosionResistance;
    }

    public static class Properties {
        public boolean air;
        public boolean liquid;
        public boolean hasCollision = true;
        public boolean replaceable;
        public boolean canOcclude = true;
        public boolean noLootTable;
        public boolean requiresCorrectToolForDrops;
        public boolean isRandomlyTicking;
        public boolean forceSolidOn;
        public boolean forceSolidOff;
        public float destroyTime;
        public float explosionResistance;
        public SoundType soundType = SoundType.STONE;
        public ToIntFunction<BlockState> lightEmission = state -> 0;
        public StatePredicate isViewBlocking = (state, level, pos) -> state.isSolidRender(level, pos);

        public static Properties of() {
            return new Properties();
        }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties copy = ofLegacyCopy(block);
            copy.noLootTable = block.properties.noLootTable;
            return copy;
        }

        public static Properties ofLegacyCopy(BlockBehaviour block) {
            Properties source = block.properties;
            Properties copy = new Properties();
            copy.air = source.air;
            copy.liquid = source.liquid;
            copy.hasCollision = source.hasCollision;
            copy.replaceable = source.replaceable;
            copy.canOcclude = source.canOcclude;
            copy.requiresCorrectToolForDrops = source.requiresCorrectToolForDrops;
            copy.isRandomlyTicking = source.isRandomlyTicking;
            copy.forceSolidOn = source.forceSolidOn;
            copy.forceSolidOff = source.forceSolidOff;
            copy.destroyTime = source.destroyTime;
            copy.explosionResistance = source.explosionResistance;
            copy.soundType = source.soundType;
            copy.lightEmission = source.lightEmission;
            copy.isViewBlocking = source.isViewBlocking;
            return copy;
        }

        public Properties air() {
            air = true;
            return noCollission().replaceable();
        }

        public Properties liquid() {
            liquid = true;
            return this;
        }

        public Properties noCollission() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        public Properties noLootTable() {
            noLootTable = true;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties randomTicks() {
            isRandomlyTicking = true;
            return this;
        }

        public Properties forceSolidOn() {
            forceSolidOn = true;
            return this;
        }

        public Properties forceSolidOff() {
            forceSolidOff = true;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties instabreak() {
            return strength(0.0F);
        }

        public Properties destroyTime(float destroyTime) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties explosionResistance(float explosionResistance) {
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        public Properties isViewBlocking(StatePredicate predicate) {
            this.isViewBlocking = predicate;
            return this;
        }

        public Properties dynamicShape() {
            // Sets nothing, unlike Minecraft, where dynamicShape turns off caching of the state's
            // shapes.
            return this;
        }

        public BlockBehaviour.Properties m_60971_(BlockBehaviour.StatePredicate a0) {
            return isViewBlocking(a0);
        }

        public BlockBehaviour.Properties m_60953_(ToIntFunction<BlockState> a0) {
            return lightLevel(a0);
        }

        public BlockBehaviour.Properties m_60910_() {
            return noCollission();
        }

        public BlockBehaviour.Properties m_222994_() {
            return noLootTable();
        }

        public BlockBehaviour.Properties m_60955_() {
            return noOcclusion();
        }

        /** 1.20.1's copy is 1.21's full copy. */
        public static BlockBehaviour.Properties m_60926_(BlockBehaviour a0) {
            return ofFullCopy(a0);
        }

        public static BlockBehaviour.Properties m_284310_() {
            return BlockBehaviour.Properties.of();
        }

        public BlockBehaviour.Properties m_280170_() {
            return replaceable();
        }

        public BlockBehaviour.Properties m_60999_() {
            return requiresCorrectToolForDrops();
        }

        public BlockBehaviour.Properties m_60918_(SoundType a0) {
            return sound(a0);
        }

        public BlockBehaviour.Properties m_60978_(float a0) {
            return strength(a0);
        }
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }
}
