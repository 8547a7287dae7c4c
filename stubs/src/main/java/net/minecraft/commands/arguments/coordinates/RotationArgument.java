// Stand-in for Minecraft's RotationArgument: a rotation "yaw pitch", each absolute or relative (~) to the source's.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

/**
 * Values are WorldCoordinates records here, while Minecraft's RotationArgument yields the
 * Coordinates interface, which WorldCoordinates implements there.
 */
public class RotationArgument implements ArgumentType<WorldCoordinates> {
    public static final SimpleCommandExceptionType ERROR_NOT_COMPLETE = new SimpleCommandExceptionType(Component.translatable("argument.rotation.incomplete"));

    public static RotationArgument rotation() {
        return new RotationArgument();
    }

    public static WorldCoordinates getRotation(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, WorldCoordinates.class);
    }

    /** Stored as (pitch, yaw, unused), as the game does. */
    @Override
    public WorldCoordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (!reader.canRead()) {
            throw ERROR_NOT_COMPLETE.createWithContext(reader);
        }
        WorldCoordinate yaw = WorldCoordinate.parseDouble(reader, false);
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw ERROR_NOT_COMPLETE.createWithContext(reader);
        }
        reader.skip();
        WorldCoordinate pitch = WorldCoordinate.parseDouble(reader, false);
        return new WorldCoordinates(pitch, yaw, new WorldCoordinate(true, 0.0));
    }
}
