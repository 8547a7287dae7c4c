/*
 * Registers a client-side "deepdivingvisual" command tree with stop, status and preview branches,
 * each handing the work to DivingPostProcess and echoing a chat line back to the caller. The
 * preview branch gets one child per condition name, and each child takes a severity argument, so
 * the seven names below yield seven preview subcommands.
 */
package com.lorvivik.deepdiving.client;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "deepdiving", value = Dist.CLIENT)
public final class DivingVisualCommands {

    @SubscribeEvent
    public static void register(RegisterClientCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("deepdivingvisual");
        root.then(Commands.m_82127_("stop").executes(ctx -> {
            DivingPostProcess.stopPreview();
            ctx.getSource().m_288197_(() -> Component.m_237113_("Diving visual preview stopped."), false);
            return Command.SINGLE_SUCCESS;
        }));
        root.then(Commands.m_82127_("status").executes(ctx -> {
            ctx.getSource().m_288197_(() -> Component.m_237113_(DivingPostProcess.status()), false);
            return Command.SINGLE_SUCCESS;
        }));
        LiteralArgumentBuilder<CommandSourceStack> preview = Commands.m_82127_("preview");
        // Each lambda captures its own loop string, so every subcommand passes the name it was
        // registered under. Adding a name to this list adds a subcommand. "combined" is just
        // another string handed to DivingPostProcess.preview.
        for (String condition : List.of("hypoxia", "narcosis", "toxicity", "decompression", "pressure", "blackout", "combined")) {
            preview.then(Commands.m_82127_(condition)
                    .then(Commands.m_82129_("severity", IntegerArgumentType.integer(1, 3)).executes(ctx -> {
                        DivingPostProcess.preview(condition, IntegerArgumentType.getInteger(ctx, "severity"));
                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                                "Visual-only " + condition + " preview for 60 seconds. /deepdivingvisual stop to end."), false);
                        return Command.SINGLE_SUCCESS;
                    })));
        }
        // The preview node is attached after the loop, so all condition children are already on
        // the builder when the tree is built and registered.
        event.getDispatcher().register(root.then(preview));
    }

    private DivingVisualCommands() {}
}
