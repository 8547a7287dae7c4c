/*
 * Iron-tier sword that doubles as shears for underwater plants and hits aquatic mobs harder. Kelp,
 * seagrass, vines and cobwebs break fast and count as correct drops. Seagrass is sheared either by
 * right-clicking it or by breaking it with the knife in the main hand while the player's eyes are
 * underwater. Both paths run shear(), which drops seagrass items and wears the knife. The two
 * static @SubscribeEvent handlers act only once they are registered on an event bus.
 */
package com.lorvivik.deepdiving.equipment;

import com.lorvivik.deepdiving.DeepDiving;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TallSeagrassBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public final class DiveKnifeItem extends SwordItem {
    /**
     * Entity-type tag in the mod's namespace; tagged types get the bonus even if they are not
     * WaterAnimal.
     */
    private static final TagKey<EntityType<?>> AQUATIC = TagKey.create(Registries.ENTITY_TYPE, DeepDiving.id("aquatic"));

    public DiveKnifeItem(Item.Properties properties) {
        // Iron-tier sword attributes with a +1 attack bonus and a -2.2 attack speed modifier.
        super(Tiers.IRON, properties.attributes(SwordItem.createAttributes(Tiers.IRON, 1, -2.2F)));
    }

    private static boolean plant(BlockState state) {
        return state.is(Blocks.KELP) || state.is(Blocks.KELP_PLANT) || state.is(Blocks.SEAGRASS)
                || state.is(Blocks.TALL_SEAGRASS) || state.is(Blocks.VINE) || state.is(Blocks.COBWEB);
    }

    /**
     * Listed plants break at speed 15; anything else uses normal sword speed.
     */
    @Override public float getDestroySpeed(ItemStack stack, BlockState state) { return plant(state) ? 15.0F : super.getDestroySpeed(stack, state); }
    @Override public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return plant(state) || super.isCorrectToolForDrops(stack, state); }
    /**
     * Reporting SHEARS_DIG lets checks for shear abilities treat the knife as shears.
     */
    @Override public boolean canPerformAction(ItemStack stack, ItemAbility action) { return action == ItemAbilities.SHEARS_DIG || super.canPerformAction(stack, action); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Passes unless the player may build, has their eyes in water and clicked seagrass or tall
        // seagrass, so normal item handling goes on.
        if (context.getPlayer() == null || !context.getPlayer().mayBuild() || !context.getPlayer().isEyeInFluid(FluidTags.WATER)
                || !grass(context.getLevel().getBlockState(context.getClickedPos()))) return InteractionResult.PASS;
        // Only the server changes blocks; the client still reports success so the hand swings.
        if (!context.getLevel().isClientSide) shear(context.getLevel(), context.getClickedPos(), context.getPlayer(), context.getItemInHand(),
                context.getHand() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    private static boolean grass(BlockState state) { return state.is(Blocks.SEAGRASS) || state.is(Blocks.TALL_SEAGRASS); }
    private static void shear(Level level, BlockPos pos, Player player, ItemStack tool, EquipmentSlot slot) {
        BlockState state = level.getBlockState(pos);
        // Tall seagrass is two blocks and yields two seagrass items.
        int count = state.is(Blocks.TALL_SEAGRASS) ? 2 : 1;
        if (state.is(Blocks.TALL_SEAGRASS)) {
            // The HALF property shows which neighbour is the other half; it is removed without
            // drops only if it is still tall seagrass.
            BlockPos other = state.getValue(TallSeagrassBlock.HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
            if (level.getBlockState(other).is(Blocks.TALL_SEAGRASS)) level.destroyBlock(other, false);
        }
        level.destroyBlock(pos, false);
        // Creative players get no items and the knife takes no wear; otherwise each cut costs 1
        // durability.
        if (!player.isCreative()) {
            Block.popResource(level, pos, new ItemStack(Blocks.SEAGRASS, count));
            tool.hurtAndBreak(1, player, slot);
        }
    }

    public static float bonus(LivingEntity target) {
        // Flat +3 for any WaterAnimal or tagged type, else 0.
        return target instanceof WaterAnimal || target.getType().is(AQUATIC) ? 3.0F : 0.0F;
    }

    @SubscribeEvent
    public static void damage(LivingIncomingDamageEvent event) {
        // Needs the player to be the direct entity, so a projectile the player fired does not get
        // the bonus; the knife must be in the main hand.
        if (event.getSource().getDirectEntity() instanceof Player player && player.getMainHandItem().is(DeepDiving.KNIFE.get())) {
            event.setAmount(event.getAmount() + bonus(event.getEntity()));
        }
    }

    /**
     * Lowest priority, so this runs after handlers of higher priority.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void mine(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        if (player.isEyeInFluid(FluidTags.WATER) && player.getMainHandItem().is(DeepDiving.KNIFE.get())
                && grass(event.getState()) && event.getLevel() instanceof Level level) {
            shear(level, event.getPos(), player, player.getMainHandItem(), EquipmentSlot.MAINHAND);
            // Cancelling stops the normal break, so the block is removed only by shear and its
            // seagrass drop.
            event.setCanceled(true);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.literal("+3 damage against aquatic mobs"));
        lines.add(Component.literal("Cuts guide lines; shears seagrass underwater"));
    }
}
