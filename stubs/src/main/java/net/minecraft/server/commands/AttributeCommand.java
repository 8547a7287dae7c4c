// Stand-in for Minecraft's /attribute command, for its reading part: /attribute <target> <attribute> get [<scale>] and base get [<scale>].
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class AttributeCommand {
    private static final DynamicCommandExceptionType ERROR_NOT_LIVING_ENTITY = new DynamicCommandExceptionType(
            name -> Component.translatable("commands.attribute.failed.entity", name));
    private static final Dynamic2CommandExceptionType ERROR_NO_SUCH_ATTRIBUTE = new Dynamic2CommandExceptionType(
            (name, attribute) -> Component.translatable("commands.attribute.failed.no_attribute", name, attribute));

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only the get and base get branches are registered here. Minecraft's command also has
        // base set and the modifier add, remove and value get branches, so those forms fail to
        // parse against this stub.
        dispatcher.register(Commands.literal("attribute").requires(source -> source.hasPermission(2))
                .then(Commands.argument("target", EntityArgument.entity())
                        .then(Commands.argument("attribute", ResourceArgument.resource(Registries.ATTRIBUTE))
                                .then(Commands.literal("get")
                                        .executes(context -> getAttributeValue(context.getSource(), EntityArgument.getEntity(context, "target"),
                                                ResourceArgument.getAttribute(context, "attribute"), 1.0))
                                        .then(Commands.argument("scale", DoubleArgumentType.doubleArg())
                                                .executes(context -> getAttributeValue(context.getSource(), EntityArgument.getEntity(context, "target"),
                                                        ResourceArgument.getAttribute(context, "attribute"), DoubleArgumentType.getDouble(context, "scale")))))
                                .then(Commands.literal("base")
                                        .then(Commands.literal("get")
                                                .executes(context -> getAttributeBase(context.getSource(), EntityArgument.getEntity(context, "target"),
                                                        ResourceArgument.getAttribute(context, "attribute"), 1.0))
                                                .then(Commands.argument("scale", DoubleArgumentType.doubleArg())
                                                        .executes(context -> getAttributeBase(context.getSource(), EntityArgument.getEntity(context, "target"),
                                                                ResourceArgument.getAttribute(context, "attribute"), DoubleArgumentType.getDouble(context, "scale")))))))));
    }

    private static LivingEntity getEntityWithAttribute(Entity target, Holder<Attribute> attribute) throws CommandSyntaxException {
        if (!(target instanceof LivingEntity living)) {
            throw ERROR_NOT_LIVING_ENTITY.create(target.getName());
        }
        if (!living.getAttributes().hasAttribute(attribute)) {
            throw ERROR_NO_SUCH_ATTRIBUTE.create(target.getName(), getAttributeDescription(attribute));
        }
        return living;
    }

    private static int getAttributeValue(CommandSourceStack source, Entity target, Holder<Attribute> attribute, double scale) throws CommandSyntaxException {
        double value = getEntityWithAttribute(target, attribute).getAttributeValue(attribute);
        source.sendSuccess(() -> Component.translatable("commands.attribute.value.get.success", getAttributeDescription(attribute), target.getName(), value), false);
        return (int) (value * scale);
    }

    private static int getAttributeBase(CommandSourceStack source, Entity target, Holder<Attribute> attribute, double scale) throws CommandSyntaxException {
        double value = getEntityWithAttribute(target, attribute).getAttributeBaseValue(attribute);
        source.sendSuccess(() -> Component.translatable("commands.attribute.base_value.get.success", getAttributeDescription(attribute), target.getName(), value), false);
        return (int) (value * scale);
    }

    private static Component getAttributeDescription(Holder<Attribute> attribute) {
        return Component.translatable(attribute.value().getDescriptionId());
    }

    private AttributeCommand() {
    }
}
