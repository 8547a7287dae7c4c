/*
 * Registers a client-side command tree under "deepdivingvisual" when the client command event
 * fires. It has subcommands that stop a preview, report status, and start a preview of one named
 * effect at severity 1 to 3. Each branch hands its work to DivingPostProcess and echoes a chat
 * message back to the local source. The preview branches are built in a loop, so every effect name
 * shares the same severity argument and handler shape.
 */
package com.lorvivik.deepdiving.client;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/** Client-only commands for previewing the diving post-processing effects. */
@EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class DivingVisualCommands {
    @SubscribeEvent
    public static void register(RegisterClientCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root = literal("deepdivingvisual");
        root.then(literal("stop").executes(ctx -> {
            DivingPostProcess.stopPreview();
            ctx.getSource().sendSuccess(() -> Component.literal("Diving visual preview stopped."), false);
            return Command.SINGLE_SUCCESS;
        }));
        root.then(literal("status").executes(ctx -> {
            ctx.getSource().sendSuccess(() -> Component.literal(DivingPostProcess.status()), false);
            return Command.SINGLE_SUCCESS;
        }));

        LiteralArgumentBuilder<CommandSourceStack> preview = literal("preview");
        // Each lambda captures its own loop value of effect, so each literal's handler passes its
        // own name; adding a name here adds a matching subcommand.
        for (String effect : new String[] { "hypoxia", "narcosis", "toxicity", "decompression",
                "pressure", "blackout", "combined" }) {
            // integer(1, 3) makes Brigadier reject out-of-range severities before the handler
            // runs, e.g. "preview narcosis 4" fails to parse.
            preview.then(literal(effect).then(argument("severity", IntegerArgumentType.integer(1, 3)).executes(ctx -> {
                int severity = IntegerArgumentType.getInteger(ctx, "severity");
                DivingPostProcess.preview(effect, severity);
                ctx.getSource().sendSuccess(() -> Component.literal(
                        "Visual-only " + effect + " preview for 60 seconds. /deepdivingvisual stop to end."), false);
                return Command.SINGLE_SUCCESS;
            })));
        }
        // preview is attached to root only after all effect children are added, then the whole
        // tree is registered in one call.
        event.getDispatcher().register(root.then(preview));
    }

    private DivingVisualCommands() {}
}
