// Stand-in for Minecraft's BlockItem: the item that places a block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() {
        return block;
    }

    @Override
    public String m_5524_() {
        return block.getDescriptionId();
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return place(new BlockPlaceContext(context));
    }

    /** Places the block where the context says, if the spot can be replaced; then calls setPlacedBy and uses up one item. */
    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) {
            return InteractionResult.FAIL;
        }
        BlockState state = getPlacementState(context);
        if (state == null) {
            return InteractionResult.FAIL;
        }
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!level.setBlock(pos, state, Block.UPDATE_ALL_IMMEDIATE)) {
            return InteractionResult.FAIL;
        }
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        BlockState placed = level.getBlockState(pos);
        // No block state from the stack, place sound or game event follows, unlike Minecraft.
        if (placed.is(state.getBlock())) {
            updateCustomBlockEntityTag(level, pos, stack);
            placed.getBlock().setPlacedBy(level, pos, placed, player, stack);
        }
        if (player == null || !player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Loads the stack's block entity data (such as a wrenched machine's cargo) into the placed block entity: the 1.21.1
     * data component, or 1.20.1's "BlockEntityTag" in the stack's NBT.
     */
    public static boolean updateCustomBlockEntityTag(Level level, BlockPos pos, ItemStack stack) {
        CustomData data = stack.get(DataComponents.BLOCK_ENTITY_DATA);
        CompoundTag legacy = stack.hasTag() && stack.getTag().contains("BlockEntityTag") ? stack.getTag().getCompound("BlockEntityTag") : null;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (data == null && legacy == null || blockEntity == null || level.isClientSide()) {
            return false;
        }
        // Unlike 1.20.1, the tag is not merged onto the block entity's saved data first, and true
        // comes back even when nothing changed.
        blockEntity.loadWithComponents(data != null ? data.copyTag() : legacy.copy(), level.registryAccess());
        blockEntity.setChanged();
        return true;
    }

    protected BlockState getPlacementState(BlockPlaceContext context) {
        BlockState state = block.getStateForPlacement(context);
        // Only canSurvive is checked; Minecraft also rejects a state that would collide with an
        // entity.
        return state != null && state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    public Block m_40614_() {
        return getBlock();
    }
}
