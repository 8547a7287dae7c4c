// Stand-in for Minecraft's /summon command, for the part the jobs need: /summon <entity> [<pos>] (no NBT).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class SummonCommand {
    private static final SimpleCommandExceptionType ERROR_FAILED = new SimpleCommandExceptionType(Component.translatable("commands.summon.failed"));
    private static final SimpleCommandExceptionType INVALID_POSITION = new SimpleCommandExceptionType(Component.translatable("commands.summon.invalidPosition"));

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("summon").requires(source -> source.hasPermission(2))
                .then(Commands.argument("entity", ResourceArgument.resource(Registries.ENTITY_TYPE))
                        .executes(context -> spawnEntity(context.getSource(), ResourceArgument.getSummonableEntityType(context, "entity"),
                                context.getSource().getPosition()))
                        .then(Commands.argument("pos", Vec3Argument.vec3())
                                .executes(context -> spawnEntity(context.getSource(), ResourceArgument.getSummonableEntityType(context, "entity"),
                                        Vec3Argument.getVec3(context, "pos"))))));
    }

    /** Level.isInSpawnableBounds. */
    static boolean isInSpawnableBounds(BlockPos pos) {
        return Math.abs(pos.getX()) < 30000000 && Math.abs(pos.getZ()) < 30000000 && Math.abs(pos.getY()) < 20000000;
    }

    public static Entity createEntity(CommandSourceStack source, Holder.Reference<EntityType<?>> type, Vec3 pos) throws CommandSyntaxException {
        if (!isInSpawnableBounds(BlockPos.containing(pos))) {
            throw INVALID_POSITION.create();
        }
        ServerLevel level = source.getLevel();
        // Unlike the game, the new entity is not passed to Mob.finalizeSpawn, so a summoned mob
        // gets none of that spawn setup (such as random equipment).
        Entity entity = type.value().create(level);
        if (entity == null) {
            throw ERROR_FAILED.create();
        }
        entity.moveTo(pos.x, pos.y, pos.z, entity.getYRot(), entity.getXRot());
        // The game uses tryAddFreshEntityWithPassengers and fails on a duplicate UUID; here the
        // result of adding is not checked.
        level.addFreshEntity(entity);
        return entity;
    }

    private static int spawnEntity(CommandSourceStack source, Holder.Reference<EntityType<?>> type, Vec3 pos) throws CommandSyntaxException {
        Entity entity = createEntity(source, type, pos);
        source.sendSuccess(() -> Component.translatable("commands.summon.success", entity.getDisplayName()), true);
        return 1;
    }

    private SummonCommand() {
    }
}
