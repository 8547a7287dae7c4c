// Stand-in for Minecraft's WorldCoordinate: one coordinate of a command, absolute (5, 0.5) or relative to the source (~, ~-2).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;

public record WorldCoordinate(boolean relative, double value) {
    public static final SimpleCommandExceptionType ERROR_EXPECTED_DOUBLE = new SimpleCommandExceptionType(Component.translatable("argument.pos.missing.double"));
    public static final SimpleCommandExceptionType ERROR_EXPECTED_INT = new SimpleCommandExceptionType(Component.translatable("argument.pos.missing.int"));

    public double get(double source) {
        return relative ? value + source : value;
    }

    public boolean isRelative() {
        return relative;
    }

    /** A coordinate with decimals; an absolute whole number is moved to the block's centre when {@code centerCorrect}. */
    public static WorldCoordinate parseDouble(StringReader reader, boolean centerCorrect) throws CommandSyntaxException {
        // A leading ^ throws the missing-number error here, while Minecraft throws its
        // mixed-coordinate-type error, since ^ marks local coordinates.
        if (!reader.canRead() || reader.peek() == '^') {
            throw ERROR_EXPECTED_DOUBLE.createWithContext(reader);
        }
        boolean relative = isRelative(reader);
        int start = reader.getCursor();
        double value = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
        String text = reader.getString().substring(start, reader.getCursor());
        if (!relative && !text.contains(".") && centerCorrect) {
            value += 0.5;
        }
        return new WorldCoordinate(relative, value);
    }

    /** A block coordinate: a whole number, or an offset from the source. */
    public static WorldCoordinate parseInt(StringReader reader) throws CommandSyntaxException {
        // A leading ^ is handled as in parseDouble, but with the missing-integer error.
        if (!reader.canRead() || reader.peek() == '^') {
            throw ERROR_EXPECTED_INT.createWithContext(reader);
        }
        boolean relative = isRelative(reader);
        double value = reader.canRead() && reader.peek() != ' ' ? relative ? reader.readDouble() : reader.readInt() : 0.0;
        return new WorldCoordinate(relative, value);
    }

    private static boolean isRelative(StringReader reader) {
        if (reader.peek() == '~') {
            reader.skip();
            return true;
        }
        return false;
    }
}
