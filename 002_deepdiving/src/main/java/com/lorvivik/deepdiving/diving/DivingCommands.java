/*
 * Registers an operator-only server command tree, needing permission level 2, with three
 * subcommands that act on the player who runs them. status prints the player's DiverState, reset
 * passes the player to DiverService.reset, and fill rewrites the supply component of the cylinder
 * held in the main hand with a chosen oxygen and helium mix. Each subcommand calls
 * getPlayerOrException, so running one from a non-player source fails with a command error instead
 * of acting on anything.
 */
package com.lorvivik.deepdiving.diving;

import com.lorvivik.deepdiving.DeepDiving;
import com.lorvivik.deepdiving.equipment.CylinderItem;
import com.lorvivik.deepdiving.gas.CylinderSupply;
import com.lorvivik.deepdiving.gas.GasMix;
import com.lorvivik.deepdiving.physiology.DiverState;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.Locale;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "deepdiving")
public final class DivingCommands {
    private DivingCommands() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("deepdiving")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("status").executes(context -> {
                    DiverState state = DiverService.state(context.getSource().getPlayerOrException());
                    // Locale.ROOT keeps the decimal separator a dot whatever the server locale is.
                    // The %% prints a literal percent sign after the oxygenation value, as in "O2
                    // 95%".
                    context.getSource().sendSuccess(() -> Component.literal(String.format(Locale.ROOT,
                            "Depth %.1f | %.2f atm | O2 %.0f%% | Ceiling %.0f | Stress %.1f | %s",
                            state.depth, state.pressure, state.oxygenation,
                            state.ceiling, state.decompressionStress, state.mixture.name())), false);
                    return 1;
                }))
                .then(Commands.literal("reset").executes(context -> {
                    DiverService.reset(context.getSource().getPlayerOrException());
                    context.getSource().sendSuccess(() -> Component.literal("Diver physiology reset."), false);
                    return 1;
                }))
                .then(Commands.literal("fill")
                    .then(Commands.argument("oxygen", IntegerArgumentType.integer(1, 100))
                        .then(Commands.argument("helium", IntegerArgumentType.integer(0, 99))
                            .executes(context -> {
                                // Brigadier has already enforced the ranges 1–100 for oxygen and
                                // 0–99 for helium before this lambda runs, so only their sum still
                                // needs checking.
                                int oxygen = IntegerArgumentType.getInteger(context, "oxygen");
                                int helium = IntegerArgumentType.getInteger(context, "helium");
                                ServerPlayer player = context.getSource().getPlayerOrException();
                                ItemStack stack = player.getMainHandItem();
                                // The ranges alone allow 100 + 99, so the total is checked here.
                                // For example, 21 and 80 sums to 101 and is rejected with a return
                                // value of 0, while 21 and 79 passes.
                                if (!(stack.getItem() instanceof CylinderItem cylinder) || oxygen + helium > 100) {
                                    context.getSource().sendFailure(Component.literal("Hold a diving cylinder; O2 + He must not exceed 100%."));
                                    return 0;
                                }
                                // The new supply is built from the requested mix and the
                                // cylinder's capacity field. It keeps the backupEnabled flag read
                                // from the stack's current supply, so filling leaves that setting
                                // as it was.
                                stack.set(DeepDiving.SUPPLY.get(), new CylinderSupply(new GasMix(oxygen, helium),
                                        cylinder.capacity, CylinderItem.supply(stack).backupEnabled()));
                                context.getSource().sendSuccess(() -> Component.literal(
                                        "Cylinder filled: " + new GasMix(oxygen, helium).summary()), false);
                                return 1;
                            })))));
    }
}
