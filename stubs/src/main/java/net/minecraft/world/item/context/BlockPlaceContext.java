// Stand-in for Minecraft's BlockPlaceContext: where a block would be placed (the clicked block if replaceable, else the one in front of the face).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Picks the placement position from the hit the way the game's class does; only the direction
 * order below differs.
 */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this(player.level(), player, hand, itemStack, hitResult);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
    }

    protected BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        super(level, player, hand, itemStack, hitResult);
        this.relativePos = hitResult.getBlockPos().relative(hitResult.getDirection());
        this.replaceClicked = level.getBlockState(hitResult.getBlockPos()).canBeReplaced(this);
    }

    @Override
    public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : relativePos;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(this);
    }

    public boolean replacingClickedOnBlock() {
        return replaceClicked;
    }

    public Direction getNearestLookingDirection() {
        return getPlayer() == null ? Direction.DOWN : Direction.getNearest(getPlayer().getLookAngle());
    }

    public Direction getNearestLookingVerticalDirection() {
        return getPlayer() != null && getPlayer().getXRot() < 0.0F ? Direction.UP : Direction.DOWN;
    }

    public Direction[] getNearestLookingDirections() {
        Direction first = getNearestLookingDirection();
        Direction[] all = Direction.values();
        Direction[] ordered = new Direction[all.length];
        ordered[0] = first;
        int i = 1;
        // Past the first, directions follow Direction.values() order rather than nearness to the
        // look as the game's orderedByNearest gives, so a later choice may differ.
        for (Direction direction : all) {
            if (direction != first) {
                ordered[i++] = direction;
            }
        }
        if (!replaceClicked) {
            Direction face = getClickedFace();
            for (int j = 0; j < ordered.length; j++) {
                if (ordered[j] == face.getOpposite()) {
                    System.arraycopy(ordered, 0, ordered, 1, j);
                    ordered[0] = face.getOpposite();
                    break;
                }
            }
        }
        return ordered;
    }
}
