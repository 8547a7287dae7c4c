/*
 * Registers a server command tree under "deepdiving" with three subcommands. status prints the
 * caller's DiverState, reset clears it through DiverService, and fill replaces the gas mix of the
 * cylinder held by the caller. Each branch takes the player from the command source, so every
 * subcommand acts on the caller.
 */
package com.lorvivik.deepdiving.diving;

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
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "deepdiving")
public final class DivingCommands {
    @SubscribeEvent public static void register(RegisterCommandsEvent e) {
        // The requires predicate with argument 2 guards the whole tree, so a source that fails it
        // can run none of the subcommands.
        e.getDispatcher().register(Commands.m_82127_("deepdiving").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("status").executes(c -> {
                    DiverState s = DiverService.state(c.getSource().m_81375_());
                    // Locale.ROOT keeps a dot as the decimal separator on every server locale. For
                    // example, depth 12.34, pressure 2.5 and oxygenation 97.6 print as "Depth 12.3
                    // | 2.50 atm | O2 98%".
                    c.getSource().m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
                            "Depth %.1f | %.2f atm | O2 %.0f%% | Ceiling %.0f | Stress %.1f | %s",
                            s.depth, s.pressure, s.oxygenation, s.ceiling, s.decompressionStress,
                            s.mixture.name())), false);
                    // Returning 1 reports one successful execution to Brigadier.
                    return 1;
                }))
                .then(Commands.m_82127_("reset").executes(c -> {
                    DiverService.reset(c.getSource().m_81375_());
                    c.getSource().m_288197_(() -> Component.m_237113_("Diver physiology reset."), false);
                    return 1;
                }))
                .then(Commands.m_82127_("fill").then(Commands.m_82129_("oxygen", IntegerArgumentType.integer(1, 100))
                        .then(Commands.m_82129_("helium", IntegerArgumentType.integer(0, 99)).executes(c -> {
                            // Brigadier has already bounded oxygen to 1..100 and helium to 0..99,
                            // but not their sum. So 60 O2 with 50 He parses and is rejected below.
                            int oxygen = IntegerArgumentType.getInteger(c, "oxygen");
                            int helium = IntegerArgumentType.getInteger(c, "helium");
                            ServerPlayer p = c.getSource().m_81375_();
                            ItemStack stack = p.m_21205_();
                            // The pattern variable item supplies the capacity. The mix applies
                            // only when the held item is a CylinderItem and the sum is at most
                            // 100: 21 O2 with 79 He sums to exactly 100 and is accepted.
                            if (stack.m_41720_() instanceof CylinderItem item && oxygen + helium <= 100) {
                                // The new supply takes the mix and item.capacity, and carries over
                                // only the backup flag from the stack's current supply.
                                CylinderItem.setSupply(stack, new CylinderSupply(new GasMix(oxygen, helium),
                                        item.capacity, CylinderItem.supply(stack).backupEnabled()));
                                c.getSource().m_288197_(() -> Component.m_237113_("Cylinder filled: "
                                        + new GasMix(oxygen, helium).summary()), false);
                                return 1;
                            }
                            // Both failures, no cylinder in hand and an oversized mix, share this
                            // message and return 0 so the command counts as unsuccessful.
                            c.getSource().m_81352_(Component.m_237113_("Hold a diving cylinder; O2 + He must not exceed 100%."));
                            return 0;
                        })))));
    }

    private DivingCommands() {}
}
