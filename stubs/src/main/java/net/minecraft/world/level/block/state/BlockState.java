// Stand-in for Minecraft's BlockState: a block with its property values; most questions go to the block.
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Block getBlock() {
        return owner;
    }

    public Holder<Block> getBlockHolder() {
        return BuiltInRegistries.BLOCK.wrapAsHolder(owner);
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return getBlockHolder().is(tag);
    }

    public boolean is(Holder<Block> block) {
        return block.value() == owner;
    }

    public boolean isAir() {
        return owner.properties().air;
    }

    public boolean liquid() {
        return owner.properties().liquid;
    }

    public boolean canBeReplaced() {
        return owner.properties().replaceable;
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return owner.canBeReplaced(this, context);
    }

    public boolean canBeReplaced(Fluid fluid) {
        return owner.canBeReplaced(this, fluid);
    }

    public boolean hasBlockEntity() {
        return owner instanceof EntityBlock;
    }

    public FluidState getFluidState() {
        return owner.getFluidState(this);
    }

    public RenderShape getRenderShape() {
        return owner.getRenderShape(this);
    }

    public int getLightEmission() {
        return owner.properties().lightEmission.applyAsInt(this);
    }

    public int getLightEmission(BlockGetter level, BlockPos pos) {
        return getLightEmission();
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return owner.properties().destroyTime;
    }

    public boolean requiresCorrectToolForDrops() {
        return owner.properties().requiresCorrectToolForDrops;
    }

    public SoundType getSoundType() {
        return owner.properties().soundType;
    }

    public boolean canOcclude() {
        return owner.properties().canOcclude;
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return owner.getCollisionShape(this, level, pos, context);
    }

    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // Checks the collision shape with an empty context, while Minecraft's isFaceSturdy checks
        // the block-support shape against SupportType.FULL, so a block whose support shape differs
        // from its collision shape can answer differently here.
        return getCollisionShape(level, pos).coversFace(face);
    }

    public boolean isSolidRender(BlockGetter level, BlockPos pos) {
        // Tests getShape(...).coversFace on each of the six directions, where Minecraft asks
        // whether the occlusion shape is a full block.
        return canOcclude() && getShape(level, pos).coversFace(Direction.UP) && getShape(level, pos).coversFace(Direction.DOWN)
                && getShape(level, pos).coversFace(Direction.NORTH) && getShape(level, pos).coversFace(Direction.SOUTH)
                && getShape(level, pos).coversFace(Direction.EAST) && getShape(level, pos).coversFace(Direction.WEST);
    }

    public boolean isViewBlocking(BlockGetter level, BlockPos pos) {
        return owner.properties().isViewBlocking.test(this, level, pos);
    }

    /** Minecraft's legacy "solid": forced by the properties, else a collision shape that fills most of the block. */
    public boolean isSolid() {
        Block.Properties properties = owner.properties();
        if (properties.forceSolidOn) {
            return true;
        }
        if (properties.forceSolidOff || !properties.hasCollision) {
            return false;
        }
        // Reads the outline shape from getShape, whereas Minecraft judges legacy solidity by the
        // cached collision shape, so a block whose two shapes differ can answer differently.
        VoxelShape shape = owner.getShape(this, EmptyBlockGetter.INSTANCE, BlockPos.ZERO, CollisionContext.empty());
        if (shape.isEmpty()) {
            return false;
        }
        var box = shape.bounds();
        // Compares the box's volume with the threshold, where Minecraft compares AABB.getSize(),
        // the mean of the three edge lengths: a 1 by 0.5 by 1 box passes there (mean 0.833) but
        // fails here (volume 0.5, height 0.5).
        return box.getXsize() * box.getYsize() * box.getZsize() >= 0.7291666666666666 || box.getYsize() >= 1.0;
    }

    public boolean blocksMotion() {
        // Only isSolid here; Minecraft also returns false for cobweb and bamboo sapling.
        return isSolid();
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return owner.canSurvive(this, level, pos);
    }

    public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return owner.updateShape(this, direction, neighborState, level, pos, neighborPos);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
        owner.neighborChanged(this, level, pos, neighborBlock, neighborPos, movedByPiston);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        owner.onRemove(this, level, pos, newState, movedByPiston);
    }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.tick(this, level, pos, random);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }

    public boolean isRandomlyTicking() {
        return owner.isRandomlyTicking(this);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return owner.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return owner.useItemOn(stack, this, level, hitResult.getBlockPos(), player, hand, hitResult);
    }

    public void entityInside(Level level, BlockPos pos, Entity entity) {
        owner.entityInside(this, level, pos, entity);
    }

    public void attack(Level level, BlockPos pos, Player player) {
        owner.attack(this, level, pos, player);
    }

    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        return owner.getDestroyProgress(this, player, level, pos);
    }

    public void spawnAfterBreak(ServerLevel level, BlockPos pos, ItemStack tool, boolean dropExperience) {
        owner.spawnAfterBreak(this, level, pos, tool, dropExperience);
    }

    public List<ItemStack> getDrops(LootParams.Builder params) {
        return owner.getDrops(this, params);
    }

    public boolean hasAnalogOutputSignal() {
        return owner.hasAnalogOutputSignal(this);
    }

    public int getAnalogOutputSignal(Level level, BlockPos pos) {
        return owner.getAnalogOutputSignal(this, level, pos);
    }

    public long getSeed(BlockPos pos) {
        // A formula of its own rather than Mth.getSeed through the block, so position seeds differ
        // from Minecraft's.
        return pos.asLong() * 3129871L ^ 0x6A09E667F3BCC909L;
    }

    // SRG names of the members that 1.20.1 declares on BlockBehaviour.BlockStateBase.
    public Block m_60734_() {
        return getBlock();
    }

    public boolean m_60713_(Block a0) {
        return is(a0);
    }

    public boolean m_204336_(TagKey<Block> a0) {
        return is(a0);
    }

    public boolean m_60795_() {
        return isAir();
    }

    public boolean m_247087_() {
        return canBeReplaced();
    }

    public boolean m_60710_(LevelReader a0, BlockPos a1) {
        return canSurvive(a0, a1);
    }

    public VoxelShape m_60812_(BlockGetter a0, BlockPos a1) {
        return getCollisionShape(a0, a1);
    }

    public boolean m_60783_(BlockGetter a0, BlockPos a1, Direction a2) {
        return isFaceSturdy(a0, a1, a2);
    }

    public RenderShape m_60799_() {
        return getRenderShape();
    }

    public long m_60726_(BlockPos a0) {
        return getSeed(a0);
    }
}
