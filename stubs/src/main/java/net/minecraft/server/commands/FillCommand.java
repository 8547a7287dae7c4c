// Stand-in for Minecraft's /fill command, for the part the jobs need: /fill <from> <to> <block>[<state>] (replacing).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;

public class FillCommand {
    /** The game rule commandModificationBlockLimit, at its default. */
    private static final int BLOCK_LIMIT = 32768;
    private static final Dynamic2CommandExceptionType ERROR_AREA_TOO_LARGE = new Dynamic2CommandExceptionType(
            (max, given) -> Component.translatable("commands.fill.toobig", max, given));
    private static final SimpleCommandExceptionType ERROR_FAILED = new SimpleCommandExceptionType(Component.translatable("commands.fill.failed"));

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("fill").requires(source -> source.hasPermission(2))
                .then(Commands.argument("from", BlockPosArgument.blockPos())
                        .then(Commands.argument("to", BlockPosArgument.blockPos())
                                .then(Commands.argument("block", BlockStateArgument.block())
                                        .executes(context -> fillBlocks(context.getSource(), BlockPosArgument.getLoadedBlockPos(context, "from"),
                                                BlockPosArgument.getLoadedBlockPos(context, "to"), BlockStateArgument.getBlock(context, "block")))))));
    }

    /** Counts only the blocks that changed; then tells each changed block's neighbours, as the game does. */
    private static int fillBlocks(CommandSourceStack source, BlockPos from, BlockPos to, BlockInput block) throws CommandSyntaxException {
        long volume = (long) (Math.abs(from.getX() - to.getX()) + 1) * (Math.abs(from.getY() - to.getY()) + 1) * (Math.abs(from.getZ() - to.getZ()) + 1);
        if (volume > BLOCK_LIMIT) {
            throw ERROR_AREA_TOO_LARGE.create(BLOCK_LIMIT, volume);
        }
        ServerLevel level = source.getLevel();
        List<BlockPos> changed = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(from, to)) {
            // The game clears the block entity at each position with Clearable.tryClear before
            // placing, so a replaced container's contents are emptied first; this stub places
            // without that step.
            if (block.place(level, pos, Block.UPDATE_CLIENTS)) {
                changed.add(pos.immutable());
            }
        }
        for (BlockPos pos : changed) {
            level.blockUpdated(pos, level.getBlockState(pos).getBlock());
        }
        if (changed.isEmpty()) {
            throw ERROR_FAILED.create();
        }
        int count = changed.size();
        source.sendSuccess(() -> Component.translatable("commands.fill.success", count), true);
        return count;
    }

    private FillCommand() {
    }
}
