// Stand-in for Minecraft's WorldCoordinates: three coordinates of a command (x y z, or pitch yaw for a rotation),
// each absolute or relative to the source.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public record WorldCoordinates(WorldCoordinate x, WorldCoordinate y, WorldCoordinate z) {
    public static final SimpleCommandExceptionType ERROR_NOT_COMPLETE = new SimpleCommandExceptionType(Component.translatable("argument.pos3d.incomplete"));

    public Vec3 getPosition(CommandSourceStack source) {
        Vec3 origin = source.getPosition();
        return new Vec3(x.get(origin.x), y.get(origin.y), z.get(origin.z));
    }

    public BlockPos getBlockPos(CommandSourceStack source) {
        return BlockPos.containing(getPosition(source));
    }

    /** As a rotation: x is the pitch and y the yaw, relative to the source's own. */
    public Vec2 getRotation(CommandSourceStack source) {
        // The base angles come from the source's entity, or 0 without one, while Minecraft uses
        // the source's own rotation, which execute rotated can set apart from any entity.
        Entity entity = source.getEntity();
        return new Vec2((float) x.get(entity == null ? 0.0 : entity.getXRot()), (float) y.get(entity == null ? 0.0 : entity.getYRot()));
    }

    public boolean isXRelative() {
        return x.isRelative();
    }

    public boolean isYRelative() {
        return y.isRelative();
    }

    public boolean isZRelative() {
        return z.isRelative();
    }

    public static WorldCoordinates parseDouble(StringReader reader, boolean centerCorrect) throws CommandSyntaxException {
        int start = reader.getCursor();
        WorldCoordinate x = WorldCoordinate.parseDouble(reader, centerCorrect);
        next(reader, start);
        WorldCoordinate y = WorldCoordinate.parseDouble(reader, false);
        next(reader, start);
        return new WorldCoordinates(x, y, WorldCoordinate.parseDouble(reader, centerCorrect));
    }

    public static WorldCoordinates parseInt(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        WorldCoordinate x = WorldCoordinate.parseInt(reader);
        next(reader, start);
        WorldCoordinate y = WorldCoordinate.parseInt(reader);
        next(reader, start);
        return new WorldCoordinates(x, y, WorldCoordinate.parseInt(reader));
    }

    /** Steps over the space before the next coordinate, which must follow. */
    private static void next(StringReader reader, int start) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw ERROR_NOT_COMPLETE.createWithContext(reader);
        }
        reader.skip();
    }
}
