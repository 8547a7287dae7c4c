// Stand-in for Minecraft's BlockPosArgument: a block position x y z, each whole or relative (~).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class BlockPosArgument implements ArgumentType<WorldCoordinates> {
    public static final SimpleCommandExceptionType ERROR_OUT_OF_WORLD = new SimpleCommandExceptionType(Component.translatable("argument.pos.outofworld"));

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, WorldCoordinates.class).getBlockPos(context.getSource());
    }

    /** The position, if it is inside the world's build height. */
    public static BlockPos getLoadedBlockPos(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        BlockPos pos = getBlockPos(context, name);
        // Checks only build height; the game also rejects a position in an unloaded chunk or
        // beyond the world's horizontal bounds.
        if (context.getSource().getLevel().isOutsideBuildHeight(pos)) {
            throw ERROR_OUT_OF_WORLD.create();
        }
        return pos;
    }

    @Override
    public WorldCoordinates parse(StringReader reader) throws CommandSyntaxException {
        return WorldCoordinates.parseInt(reader);
    }
}
