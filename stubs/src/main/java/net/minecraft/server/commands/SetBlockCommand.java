// Stand-in for Minecraft's /setblock command, for the part the jobs need: /setblock <pos> <block>[<state>] (replacing).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

public class SetBlockCommand {
    private static final SimpleCommandExceptionType ERROR_FAILED = new SimpleCommandExceptionType(Component.translatable("commands.setblock.failed"));

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("setblock").requires(source -> source.hasPermission(2))
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                        .then(Commands.argument("block", BlockStateArgument.block())
                                .executes(context -> setBlock(context.getSource(), BlockPosArgument.getLoadedBlockPos(context, "pos"),
                                        BlockStateArgument.getBlock(context, "block"))))));
    }

    /** Fails, as the game does, when the block is already there. */
    private static int setBlock(CommandSourceStack source, BlockPos pos, BlockInput block) throws CommandSyntaxException {
        ServerLevel level = source.getLevel();
        // Unlike the game, the block entity already at the position is not cleared with
        // Clearable.tryClear before placing.
        if (!block.place(level, pos, Block.UPDATE_CLIENTS)) {
            throw ERROR_FAILED.create();
        }
        level.blockUpdated(pos, block.getState().getBlock());
        source.sendSuccess(() -> Component.translatable("commands.setblock.success", pos.getX(), pos.getY(), pos.getZ()), true);
        return 1;
    }

    private SetBlockCommand() {
    }
}
