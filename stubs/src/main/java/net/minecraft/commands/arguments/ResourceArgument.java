// Stand-in for Minecraft's ResourceArgument: an entry of a registry by id, such as an entity type for /summon.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class ResourceArgument<T> implements ArgumentType<Holder.Reference<T>> {
    private static final Dynamic2CommandExceptionType ERROR_UNKNOWN_RESOURCE = new Dynamic2CommandExceptionType(
            (id, registry) -> Component.translatable("argument.resource.not_found", id, registry));
    private static final DynamicCommandExceptionType ERROR_NOT_SUMMONABLE_ENTITY = new DynamicCommandExceptionType(
            id -> Component.translatable("entity.not_summonable", id));

    private final ResourceKey<? extends Registry<T>> registryKey;

    public ResourceArgument(ResourceKey<? extends Registry<T>> registryKey) {
        this.registryKey = registryKey;
    }

    public static <T> ResourceArgument<T> resource(ResourceKey<? extends Registry<T>> registryKey) {
        return new ResourceArgument<>(registryKey);
    }

    @Override
    public Holder.Reference<T> parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocationArgument.read(reader);
        // Looks ids up in the built-in registries, where the game uses the registry lookup handed
        // to the argument when the command is built.
        Registry<T> registry = BuiltInRegistries.byKey(registryKey);
        var holder = registry.getHolder(id);
        if (holder.isEmpty()) {
            reader.setCursor(start);
            throw ERROR_UNKNOWN_RESOURCE.createWithContext(reader, id, registryKey.location());
        }
        return holder.get();
    }

    @SuppressWarnings("unchecked")
    public static Holder.Reference<EntityType<?>> getSummonableEntityType(CommandContext<?> context, String name) throws CommandSyntaxException {
        Holder.Reference<EntityType<?>> type = context.getArgument(name, Holder.Reference.class);
        if (!type.value().canSummon()) {
            throw ERROR_NOT_SUMMONABLE_ENTITY.create(type.key().location());
        }
        return type;
    }

    /**
     * Here and in getAttribute the holder is cast without checking its registry; the game checks
     * it and throws a syntax error for an entry of another registry.
     */
    @SuppressWarnings("unchecked")
    public static Holder.Reference<MobEffect> getMobEffect(CommandContext<?> context, String name) {
        return context.getArgument(name, Holder.Reference.class);
    }

    @SuppressWarnings("unchecked")
    public static Holder.Reference<Attribute> getAttribute(CommandContext<?> context, String name) {
        return context.getArgument(name, Holder.Reference.class);
    }
}
