// Stand-in for Minecraft's /tick command, in its vanilla form, for the part the host needs: /tick step <time>.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class TickCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("tick").requires(source -> source.hasPermission(3))
                .then(Commands.literal("step")
                        .executes(context -> step(context.getSource(), 1))
                        .then(Commands.argument("time", IntegerArgumentType.integer(1, Integer.MAX_VALUE))
                                .executes(context -> step(context.getSource(), IntegerArgumentType.getInteger(context, "time"))))));
    }

    private static int step(CommandSourceStack source, int ticks) {
        // Unlike the game, which steps only while paused and otherwise fails, this always requests
        // the ticks and reports success.
        source.getServer().requestTicks(ticks);
        source.sendSuccess(() -> Component.literal("Stepping " + ticks + " tick(s)"), false);
        return ticks;
    }

    private TickCommand() {
    }
}
