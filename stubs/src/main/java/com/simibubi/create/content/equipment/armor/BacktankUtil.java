// Stand-in for Create's BacktankUtil: reads and uses up the air in worn backtanks.
package com.simibubi.create.content.equipment.armor;

import com.simibubi.create.AllDataComponents;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class BacktankUtil {
    // Create's server config default for the air in a backtank without the Capacity enchantment.
    private static final int AIR_IN_BACKTANK = 900;

    // The worn backtanks that still hold air, the emptiest first.
    public static List<ItemStack> getAllWithAir(LivingEntity entity) {
        List<ItemStack> all = new ArrayList<>();
        // Only the chest slot is searched; Create also asks backtank suppliers that other mods
        // add.
        ItemStack chest = entity.getItemBySlot(EquipmentSlot.CHEST);
        if (chest.getItem() instanceof BacktankItem && hasAirRemaining(chest)) {
            all.add(chest);
        }
        all.sort(Comparator.comparingInt(BacktankUtil::getAir));
        return all;
    }

    public static boolean hasAirRemaining(ItemStack backtank) {
        return getAir(backtank) > 0;
    }

    public static int getAir(ItemStack backtank) {
        int air = airInTag(backtank) ? backtank.getTag().getInt("Air") : backtank.getOrDefault(AllDataComponents.BACKTANK_AIR, 0);
        return Math.min(air, maxAir(backtank));
    }

    // Create 0.5.1 (1.20.1) keeps the air in the stack's NBT tag "Air"; 1.21.1 in a data component.
    private static boolean airInTag(ItemStack backtank) {
        return backtank.hasTag() && backtank.getTag().contains("Air");
    }

    public static int maxAir(ItemStack backtank) {
        return AIR_IN_BACKTANK;
    }

    public static void consumeAir(LivingEntity entity, ItemStack backtank, int i) {
        int maxAir = maxAir(backtank);
        int air = getAir(backtank);
        int newAir = Math.max(air - i, 0);
        if (airInTag(backtank)) {
            backtank.getTag().putInt("Air", Math.min(newAir, maxAir));
        } else {
            backtank.set(AllDataComponents.BACKTANK_AIR, Math.min(newAir, maxAir));
        }
        if (!(entity instanceof ServerPlayer player)) {
            return;
        }
        sendWarning(player, air, newAir, maxAir / 10f);
        sendWarning(player, air, newAir, 1);
    }

    // Create shows these as a title; here they go to the action bar.
    private static void sendWarning(ServerPlayer player, float air, float newAir, float threshold) {
        if (newAir > threshold || air <= threshold) {
            return;
        }
        boolean depleted = threshold == 1;
        player.displayClientMessage(Component.literal("\u26A0 ").withStyle(depleted ? ChatFormatting.RED : ChatFormatting.GOLD)
                .append(Component.translatable(depleted ? "create.backtank.depleted" : "create.backtank.low")
                        .withStyle(ChatFormatting.GRAY)), true);
    }
}
