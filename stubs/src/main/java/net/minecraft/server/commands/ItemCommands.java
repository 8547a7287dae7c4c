// Stand-in for Minecraft's /item command, for the part the jobs need: /item replace entity <targets> <slot> with <item> [<count>].
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.SlotArgument;
import net.minecraft.commands.arguments.item.ItemArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemCommands {
    private static final DynamicCommandExceptionType ERROR_TARGET_NO_CHANGES = new DynamicCommandExceptionType(
            slot -> Component.translatable("commands.item.target.no_changes", slot));

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("item").requires(source -> source.hasPermission(2))
                .then(Commands.literal("replace").then(Commands.literal("entity")
                        .then(Commands.argument("targets", EntityArgument.entities())
                                .then(Commands.argument("slot", SlotArgument.slot()).then(Commands.literal("with")
                                        .then(Commands.argument("item", ItemArgument.item())
                                                .executes(context -> setEntityItem(context.getSource(), EntityArgument.getEntities(context, "targets"),
                                                        SlotArgument.getSlot(context, "slot"), ItemArgument.getItem(context, "item").createItemStack(1, false)))
                                                .then(Commands.argument("count", IntegerArgumentType.integer(1, 99))
                                                        .executes(context -> setEntityItem(context.getSource(), EntityArgument.getEntities(context, "targets"),
                                                                SlotArgument.getSlot(context, "slot"), ItemArgument.getItem(context, "item")
                                                                        .createItemStack(IntegerArgumentType.getInteger(context, "count"), true)))))))))));
    }

    private static int setEntityItem(CommandSourceStack source, Collection<? extends Entity> targets, int slot, ItemStack stack) throws CommandSyntaxException {
        List<Entity> changed = new ArrayList<>();
        for (Entity entity : targets) {
            if (setSlot(entity, slot, stack.copy())) {
                changed.add(entity);
                if (entity instanceof ServerPlayer player) {
                    player.containerMenu.broadcastChanges();
                }
            }
        }
        if (changed.isEmpty()) {
            throw ERROR_TARGET_NO_CHANGES.create(slot);
        }
        if (changed.size() == 1) {
            source.sendSuccess(() -> Component.translatable("commands.item.entity.set.success.single", changed.get(0).getDisplayName(),
                    stack.getDisplayName()), true);
        } else {
            source.sendSuccess(() -> Component.translatable("commands.item.entity.set.success.multiple", changed.size(), stack.getDisplayName()), true);
        }
        return changed.size();
    }

    /**
     * Entity.getSlot(slot).set(stack): a player's inventory slots 0-35, and a living entity's equipment slots 98-103, where
     * the chest, legs and feet take only what is worn there.
     */
    private static boolean setSlot(Entity entity, int slot, ItemStack stack) {
        if (entity instanceof Player player && slot >= 0 && slot < player.getInventory().items.size()) {
            player.getInventory().setItem(slot, stack);
            return true;
        }
        EquipmentSlot equipment = equipmentSlot(slot);
        // The game's Entity.getSlot also answers other slot numbers, such as a player's ender
        // chest (200-226) or a horse's or villager's inventory; here any number outside 0-35 and
        // 98-103 gives false, so that target counts as unchanged, and if no target changes, the
        // command fails with no_changes.
        if (equipment == null || !(entity instanceof LivingEntity living)) {
            return false;
        }
        if (equipment.isArmor() && equipment != EquipmentSlot.HEAD && !stack.isEmpty() && living.getEquipmentSlotForItem(stack) != equipment) {
            return false;
        }
        living.setItemSlot(equipment, stack);
        return true;
    }

    /** The equipment slot that a slot number names (98-103: the hands, then feet, legs, chest and head), or null. */
    public static EquipmentSlot equipmentSlot(int slot) {
        return switch (slot) {
            case 98 -> EquipmentSlot.MAINHAND;
            case 99 -> EquipmentSlot.OFFHAND;
            case 100 -> EquipmentSlot.FEET;
            case 101 -> EquipmentSlot.LEGS;
            case 102 -> EquipmentSlot.CHEST;
            case 103 -> EquipmentSlot.HEAD;
            default -> null;
        };
    }

    private ItemCommands() {
    }
}
