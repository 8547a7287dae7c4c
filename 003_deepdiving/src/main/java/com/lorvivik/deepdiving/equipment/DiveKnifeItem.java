/*
 * Defines an iron-tier sword that also serves as an underwater plant tool and an aquatic-mob
 * weapon. Blocks listed in plant() mine fast and count as correctly tooled, and the knife reports
 * the shears-dig action. Seagrass handling goes through shear(), which is reached in two ways:
 * right-clicking a block via m_6225_, and the LOWEST-priority break listener mine(), which shears
 * and then cancels the normal break. The static listener damage() adds bonus() to hurt events
 * caused by a player holding DeepDiving.KNIFE in the main hand. Both listeners are static, so they
 * act only once this class is registered on an event bus.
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
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class DiveKnifeItem extends SwordItem {
    /**
     * Entity-type tag in the mod's own namespace; bonus() treats any type in it as aquatic even
     * when the entity is not a WaterAnimal.
     */
    private static final TagKey<EntityType<?>> AQUATIC = TagKey.m_203882_(Registries.f_256939_, DeepDiving.id("aquatic"));

    public DiveKnifeItem(Item.Properties properties) {
        // Iron tier with damage modifier 1 and attack speed modifier -2.2.
        super(Tiers.IRON, 1, -2.2f, properties);
    }

    /**
     * Six blocks the knife is tuned for. This is a superset of the two that grass() accepts, so
     * mining speed and drops change even where shear() never applies.
     */
    private static boolean plant(BlockState state) {
        return state.m_60713_(Blocks.f_50575_) || state.m_60713_(Blocks.f_50576_) || state.m_60713_(Blocks.f_50037_) || state.m_60713_(Blocks.f_50038_) || state.m_60713_(Blocks.f_50191_) || state.m_60713_(Blocks.f_50033_);
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) { return plant(state) ? 15f : super.m_8102_(stack, state); }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return plant(state) || super.isCorrectToolForDrops(stack, state); }

    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction action) { return action == ToolActions.SHEARS_DIG || super.canPerformAction(stack, action); }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // All conditions must hold: a player is present, the player passes m_36326_ and the
        // FluidTags.f_13131_ check, and the clicked block is one that grass() accepts. Otherwise
        // PASS lets normal use continue.
        if (context.m_43723_() != null && context.m_43723_().m_36326_() && context.m_43723_().m_204029_(FluidTags.f_13131_) && grass(context.m_43725_().m_8055_(context.m_8083_()))) {
            // Only the server shears. The hand decides which slot gets the break callback if the
            // knife wears out.
            if (!context.m_43725_().f_46443_) shear(context.m_43725_(), context.m_8083_(), context.m_43723_(), context.m_43722_(), context.m_43724_() == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
            // Sided success: the client returns a success result without acting, while the server
            // reports the click as consumed.
            return InteractionResult.m_19078_(context.m_43725_().f_46443_);
        }
        return InteractionResult.PASS;
    }

    private static boolean grass(BlockState state) { return state.m_60713_(Blocks.f_50037_) || state.m_60713_(Blocks.f_50038_); }

    private static void shear(Level level, BlockPos pos, Player player, ItemStack tool, EquipmentSlot slot) {
        BlockState state = level.m_8055_(pos);
        // The tall variant yields two of the single-block item; the short one yields one.
        int count = state.m_60713_(Blocks.f_50038_) ? 2 : 1;
        if (state.m_60713_(Blocks.f_50038_)) {
            // The half property locates the partner: LOWER looks one block up, otherwise one block
            // down. The partner is removed only if it is still the same tall block.
            BlockPos other = state.m_61143_(TallSeagrassBlock.f_154740_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
            if (level.m_8055_(other).m_60713_(Blocks.f_50038_)) level.m_46961_(other, false);
        }
        // Removed with drops off, so the only item is the explicit drop below.
        level.m_46961_(pos, false);
        // When m_7500_ holds for the player, nothing drops and the tool takes no damage.
        if (!player.m_7500_()) {
            Block.m_49840_(level, pos, new ItemStack(Blocks.f_50037_, count));
            // One durability point per shear; the callback targets the slot passed in.
            tool.m_41622_(1, player, broken -> broken.m_21166_(slot));
        }
    }

    /**
     * A WaterAnimal instance gets 3, as does any type in AQUATIC; everything else gets 0.
     */
    public static float bonus(LivingEntity target) { return target instanceof WaterAnimal || target.m_6095_().m_204039_(AQUATIC) ? 3f : 0f; }

    @SubscribeEvent
    public static void damage(LivingHurtEvent event) {
        // Only the source's m_7640_ entity and its main hand are checked, so an offhand knife adds
        // nothing. Example: a 6-point hit on an aquatic mob becomes 9.
        if (event.getSource().m_7640_() instanceof Player player && player.m_21205_().m_150930_(DeepDiving.KNIFE.get())) event.setAmount(event.getAmount() + bonus(event.getEntity()));
    }

    /**
     * LOWEST priority lets other listeners run first. If one of them cancels the break, this
     * listener does not run, since it does not receive cancelled events.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void mine(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        // Only the main hand counts here, unlike m_6225_, which honours either hand.
        if (player.m_204029_(FluidTags.f_13131_) && player.m_21205_().m_150930_(DeepDiving.KNIFE.get()) && grass(event.getState()) && event.getLevel() instanceof Level level) {
            shear(level, event.getPos(), player, player.m_21205_(), EquipmentSlot.MAINHAND);
            // Cancelling keeps the vanilla break from running after shear() has already removed
            // the block and dropped items.
            event.setCanceled(true);
        }
    }

    /**
     * Fixed English lines rather than translation keys.
     */
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.m_237113_("+3 damage against aquatic mobs"));
        lines.add(Component.m_237113_("Cuts guide lines; shears seagrass underwater"));
    }
}
