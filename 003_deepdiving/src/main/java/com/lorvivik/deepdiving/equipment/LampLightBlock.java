/*
 * Light block placed for the diving lamp that removes itself. Placing it on the server schedules a
 * tick 20 game ticks later, and that tick calls DivingLampService.restore, which puts back water
 * or air. The default state has light level 10. Clicks fall through, and pick-block yields an
 * empty stack.
 */
package com.lorvivik.deepdiving.equipment;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class LampLightBlock extends LightBlock {
    public LampLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_153657_, 10));
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        // Without this tick the block would stay until a chunk-load cleanup found it.
        if (!level.f_46443_) level.m_186460_(pos, this, 20);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { DivingLampService.restore(level, pos); }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // PASS lets the click fall through without changing the block.
        return InteractionResult.PASS;
    }

    /**
     * Empty stack, so pick-block gives nothing.
     */
    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) { return ItemStack.f_41583_; }
}
