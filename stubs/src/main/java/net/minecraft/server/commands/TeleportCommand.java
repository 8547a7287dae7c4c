// Stand-in for Minecraft's /teleport and /tp commands, for the part the jobs need: /tp <location>,
// /tp <targets> <location> [<rotation>], with absolute or relative (~) coordinates.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.RotationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.commands.arguments.coordinates.WorldCoordinates;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class TeleportCommand {
    private static final SimpleCommandExceptionType INVALID_POSITION = new SimpleCommandExceptionType(Component.translatable("commands.teleport.invalidPosition"));

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(command("teleport"));
        dispatcher.register(command("tp"));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> command(String name) {
        return Commands.literal(name).requires(source -> source.hasPermission(2))
                .then(Commands.argument("location", Vec3Argument.vec3())
                        .executes(context -> teleportToPos(context.getSource(), List.of(context.getSource().getEntityOrException()),
                                Vec3Argument.getCoordinates(context, "location"), null)))
                .then(Commands.argument("targets", EntityArgument.entities())
                        .then(Commands.argument("location", Vec3Argument.vec3())
                                .executes(context -> teleportToPos(context.getSource(), EntityArgument.getEntities(context, "targets"),
                                        Vec3Argument.getCoordinates(context, "location"), null))
                                .then(Commands.argument("rotation", RotationArgument.rotation())
                                        .executes(context -> teleportToPos(context.getSource(), EntityArgument.getEntities(context, "targets"),
                                                Vec3Argument.getCoordinates(context, "location"), RotationArgument.getRotation(context, "rotation"))))));
    }

    /** Coordinates and rotation are read from the command's source, as the game does; without a rotation each target keeps its own. */
    private static int teleportToPos(CommandSourceStack source, Collection<? extends Entity> targets, WorldCoordinates position,
            WorldCoordinates rotation) throws CommandSyntaxException {
        Vec3 to = position.getPosition(source);
        Vec2 turn = rotation == null ? null : rotation.getRotation(source);
        for (Entity entity : targets) {
            performTeleport(entity, to, turn == null ? entity.getYRot() : turn.y, turn == null ? entity.getXRot() : turn.x);
        }
        if (targets.size() == 1) {
            source.sendSuccess(() -> Component.translatable("commands.teleport.success.location.single", targets.iterator().next().getDisplayName(),
                    formatDouble(to.x), formatDouble(to.y), formatDouble(to.z)), true);
        } else {
            source.sendSuccess(() -> Component.translatable("commands.teleport.success.location.multiple", targets.size(),
                    formatDouble(to.x), formatDouble(to.y), formatDouble(to.z)), true);
        }
        return targets.size();
    }

    private static String formatDouble(double value) {
        return String.format(Locale.ROOT, "%f", value);
    }

    /** Moves and turns the entity; it stops falling and stands, as after the game's teleport. */
    private static void performTeleport(Entity entity, Vec3 to, float yRot, float xRot) throws CommandSyntaxException {
        if (!SummonCommand.isInSpawnableBounds(BlockPos.containing(to))) {
            throw INVALID_POSITION.create();
        }
        // The game moves the entity through teleportTo, which also moves its passengers, turns its
        // head, wakes a sleeping player and can change dimension, and it stops a pathfinding mob's
        // navigation; this stub only calls moveTo and resets the fall.
        entity.moveTo(to.x, to.y, to.z, Mth.wrapDegrees(yRot), Mth.clamp(Mth.wrapDegrees(xRot), -90.0F, 90.0F));
        if (!(entity instanceof LivingEntity living) || !living.isFallFlying()) {
            entity.setDeltaMovement(entity.getDeltaMovement().multiply(1.0, 0.0, 1.0));
            entity.setOnGround(true);
        }
    }

    private TeleportCommand() {
    }
}
