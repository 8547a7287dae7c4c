// Stand-in for Minecraft's Vec3Argument: a position x y z; whole absolute x and z mean the block's centre.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<WorldCoordinates> {
    private final boolean centerCorrect;

    private Vec3Argument(boolean centerCorrect) {
        this.centerCorrect = centerCorrect;
    }

    public static Vec3Argument vec3() {
        return new Vec3Argument(true);
    }

    public static Vec3Argument vec3(boolean centerCorrect) {
        return new Vec3Argument(centerCorrect);
    }

    public static Vec3 getVec3(CommandContext<CommandSourceStack> context, String name) {
        return getCoordinates(context, name).getPosition(context.getSource());
    }

    public static WorldCoordinates getCoordinates(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, WorldCoordinates.class);
    }

    @Override
    public WorldCoordinates parse(StringReader reader) throws CommandSyntaxException {
        // Input starting with ^ fails here as a missing number, whereas Minecraft's Vec3Argument
        // parses it as local coordinates.
        return WorldCoordinates.parseDouble(reader, centerCorrect);
    }
}
