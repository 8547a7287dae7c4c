// Stand-in for Create's WrenchItem: used on a wrenchable block it turns the block, or picks it up when sneaking.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public class WrenchItem extends Item {
    public WrenchItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        BlockState state = context.getLevel().getBlockState(context.getClickedPos());
        // Unlike Create, sneaking on tagged non-wrenchable blocks picks nothing up.
        if (player == null || !player.mayBuild() || !(state.getBlock() instanceof IWrenchable wrenchable)) {
            return super.useOn(context);
        }
        return player.isShiftKeyDown() ? wrenchable.onSneakWrenched(state, context) : wrenchable.onWrenched(state, context);
    }
}
