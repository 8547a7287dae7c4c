// Stand-in for Minecraft's /effect command, in its vanilla form without hideParticles and infinite:
// /effect give <targets> <effect> [<seconds>] [<amplifier>] and /effect clear [<targets>] [<effect>].
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class EffectCommands {
    private static final SimpleCommandExceptionType ERROR_GIVE_FAILED = new SimpleCommandExceptionType(Component.translatable("commands.effect.give.failed"));
    private static final SimpleCommandExceptionType ERROR_CLEAR_EVERYTHING_FAILED = new SimpleCommandExceptionType(
            Component.translatable("commands.effect.clear.everything.failed"));
    private static final SimpleCommandExceptionType ERROR_CLEAR_SPECIFIC_FAILED = new SimpleCommandExceptionType(
            Component.translatable("commands.effect.clear.specific.failed"));

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("effect").requires(source -> source.hasPermission(2))
                .then(Commands.literal("clear")
                        .executes(context -> clearEffects(context.getSource(), List.of(context.getSource().getEntityOrException())))
                        .then(Commands.argument("targets", EntityArgument.entities())
                                .executes(context -> clearEffects(context.getSource(), EntityArgument.getEntities(context, "targets")))
                                .then(Commands.argument("effect", ResourceArgument.resource(Registries.MOB_EFFECT))
                                        .executes(context -> clearEffect(context.getSource(), EntityArgument.getEntities(context, "targets"),
                                                ResourceArgument.getMobEffect(context, "effect"))))))
                .then(Commands.literal("give")
                        .then(Commands.argument("targets", EntityArgument.entities())
                                .then(Commands.argument("effect", ResourceArgument.resource(Registries.MOB_EFFECT))
                                        .executes(context -> giveEffect(context.getSource(), EntityArgument.getEntities(context, "targets"),
                                                ResourceArgument.getMobEffect(context, "effect"), null, 0))
                                        .then(Commands.argument("seconds", IntegerArgumentType.integer(1, 1000000))
                                                .executes(context -> giveEffect(context.getSource(), EntityArgument.getEntities(context, "targets"),
                                                        ResourceArgument.getMobEffect(context, "effect"), IntegerArgumentType.getInteger(context, "seconds"), 0))
                                                .then(Commands.argument("amplifier", IntegerArgumentType.integer(0, 255))
                                                        .executes(context -> giveEffect(context.getSource(), EntityArgument.getEntities(context, "targets"),
                                                                ResourceArgument.getMobEffect(context, "effect"), IntegerArgumentType.getInteger(context, "seconds"),
                                                                IntegerArgumentType.getInteger(context, "amplifier")))))))));
    }

    private static int giveEffect(CommandSourceStack source, Collection<? extends Entity> targets, Holder<MobEffect> effect, Integer seconds, int amplifier)
            throws CommandSyntaxException {
        MobEffect mobEffect = effect.value();
        int duration;
        if (seconds != null) {
            duration = mobEffect.isInstantenous() ? seconds : seconds * 20;
        } else {
            duration = mobEffect.isInstantenous() ? 1 : 600;
        }
        int count = 0;
        for (Entity entity : targets) {
            // The last two constructor arguments are fixed here: not ambient, particles shown.
            // Minecraft passes the negation of the optional hideParticles argument, so it can hide
            // particles, while this stub never does.
            if (entity instanceof LivingEntity living && living.addEffect(new MobEffectInstance(effect, duration, amplifier, false, true), source.getEntity())) {
                count++;
            }
        }
        if (count == 0) {
            throw ERROR_GIVE_FAILED.create();
        }
        if (targets.size() == 1) {
            source.sendSuccess(() -> Component.translatable("commands.effect.give.success.single", mobEffect.getDisplayName(),
                    targets.iterator().next().getDisplayName(), duration / 20), true);
        } else {
            source.sendSuccess(() -> Component.translatable("commands.effect.give.success.multiple", mobEffect.getDisplayName(), targets.size(), duration / 20), true);
        }
        return count;
    }

    private static int clearEffects(CommandSourceStack source, Collection<? extends Entity> targets) throws CommandSyntaxException {
        int count = 0;
        for (Entity entity : targets) {
            if (entity instanceof LivingEntity living && living.removeAllEffects()) {
                count++;
            }
        }
        if (count == 0) {
            throw ERROR_CLEAR_EVERYTHING_FAILED.create();
        }
        if (targets.size() == 1) {
            source.sendSuccess(() -> Component.translatable("commands.effect.clear.everything.success.single", targets.iterator().next().getDisplayName()), true);
        } else {
            source.sendSuccess(() -> Component.translatable("commands.effect.clear.everything.success.multiple", targets.size()), true);
        }
        return count;
    }

    private static int clearEffect(CommandSourceStack source, Collection<? extends Entity> targets, Holder<MobEffect> effect) throws CommandSyntaxException {
        MobEffect mobEffect = effect.value();
        int count = 0;
        for (Entity entity : targets) {
            if (entity instanceof LivingEntity living && living.removeEffect(effect)) {
                count++;
            }
        }
        if (count == 0) {
            throw ERROR_CLEAR_SPECIFIC_FAILED.create();
        }
        if (targets.size() == 1) {
            source.sendSuccess(() -> Component.translatable("commands.effect.clear.specific.success.single", mobEffect.getDisplayName(),
                    targets.iterator().next().getDisplayName()), true);
        } else {
            source.sendSuccess(() -> Component.translatable("commands.effect.clear.specific.success.multiple", mobEffect.getDisplayName(), targets.size()), true);
        }
        return count;
    }

    private EffectCommands() {
    }
}
