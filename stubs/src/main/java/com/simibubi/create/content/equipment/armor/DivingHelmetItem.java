// Stand-in for Create's DivingHelmetItem: the helmet that lets its wearer breathe underwater from a backtank.
package com.simibubi.create.content.equipment.armor;

import com.simibubi.create.foundation.advancement.AllAdvancements;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;

public class DivingHelmetItem extends Item {
    public DivingHelmetItem(Properties properties) {
        super(properties);
    }

    public static boolean isWornBy(Entity entity) {
        return !getWornItem(entity).isEmpty();
    }

    public static ItemStack getWornItem(Entity entity) {
        if (!(entity instanceof LivingEntity livingEntity)) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = livingEntity.getItemBySlot(EquipmentSlot.HEAD);
        return stack.getItem() instanceof DivingHelmetItem ? stack : ItemStack.EMPTY;
    }

    // Underwater, a helmet with air left in a worn backtank keeps its wearer breathing and uses one unit of air a second.
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void breatheUnderwater(LivingBreatheEvent event) {
        if (breathesFromBacktank(event.getEntity())) {
            event.setCanBreathe(true);
        }
    }

    // Forge 1.20.1's form of the same listener, subscribed on Forge's bus. Mixins naming only "breatheUnderwater" select the first form.
    @net.minecraftforge.eventbus.api.SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.LOW)
    public static void breatheUnderwater(net.minecraftforge.event.entity.living.LivingBreatheEvent event) {
        if (breathesFromBacktank(event.getEntity())) {
            event.setCanBreathe(true);
        }
    }

    private static boolean breathesFromBacktank(LivingEntity entity) {
        // Only water is handled here; Create also checks lava when the helmet is fire resistant.
        if (getWornItem(entity).isEmpty() || !entity.isEyeInFluid(FluidTags.WATER)) {
            return false;
        }
        if (entity instanceof Player player && player.isCreative()) {
            return false;
        }
        List<ItemStack> backtanks = BacktankUtil.getAllWithAir(entity);
        if (backtanks.isEmpty()) {
            return false;
        }
        if (entity.level().isClientSide) {
            entity.getPersistentData().putInt("VisualBacktankAir",
                    backtanks.stream().mapToInt(BacktankUtil::getAir).sum());
        }
        if (entity.level().getGameTime() % 20 == 0) {
            BacktankUtil.consumeAir(entity, backtanks.get(0), 1);
            if (entity instanceof ServerPlayer player) {
                AllAdvancements.DIVING_SUIT.awardTo(player);
            }
        }
        return true;
    }
}
