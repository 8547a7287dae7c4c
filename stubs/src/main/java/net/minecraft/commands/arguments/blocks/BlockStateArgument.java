// Stand-in for Minecraft's BlockStateArgument: a block by registry id with optional state properties, as in
// deepdiving:gas_compressor or minecraft:tall_seagrass[half=upper]; the properties are checked against the block's states.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.Dynamic3CommandExceptionType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Block entity data in braces after the state is not read, as the game reads it, so it stays in
 * the reader after parsing.
 */
public class BlockStateArgument implements ArgumentType<BlockInput> {
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_BLOCK = new DynamicCommandExceptionType(
            id -> Component.translatable("argument.block.id.invalid", id));
    private static final Dynamic2CommandExceptionType ERROR_UNKNOWN_PROPERTY = new Dynamic2CommandExceptionType(
            (block, property) -> Component.translatable("argument.block.property.unknown", block, property));
    private static final Dynamic2CommandExceptionType ERROR_DUPLICATE_PROPERTY = new Dynamic2CommandExceptionType(
            (property, block) -> Component.translatable("argument.block.property.duplicate", property, block));
    private static final Dynamic3CommandExceptionType ERROR_INVALID_VALUE = new Dynamic3CommandExceptionType(
            (block, value, property) -> Component.translatable("argument.block.property.invalid", block, value, property));
    private static final Dynamic2CommandExceptionType ERROR_EXPECTED_VALUE = new Dynamic2CommandExceptionType(
            (property, block) -> Component.translatable("argument.block.property.novalue", property, block));
    private static final SimpleCommandExceptionType ERROR_EXPECTED_END_OF_PROPERTIES = new SimpleCommandExceptionType(
            Component.translatable("argument.block.property.unclosed"));

    public static BlockStateArgument block() {
        return new BlockStateArgument();
    }

    public static BlockInput getBlock(CommandContext<?> context, String name) {
        return context.getArgument(name, BlockInput.class);
    }

    @Override
    public BlockInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocationArgument.read(reader);
        Block block = BuiltInRegistries.BLOCK.get(id);
        if (block == null) {
            reader.setCursor(start);
            throw ERROR_UNKNOWN_BLOCK.createWithContext(reader, id);
        }
        BlockState state = block.defaultBlockState();
        Set<Property<?>> given = new HashSet<>();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            while (reader.canRead() && reader.peek() != ']') {
                // Unlike the game, no whitespace is skipped around names, '=' or ','; for [half =
                // upper] the name reads as half, the next character is a space, and the
                // missing-value error is thrown.
                int at = reader.getCursor();
                String name = reader.readString();
                Property<?> property = block.getStateDefinition().getProperty(name);
                if (property == null) {
                    reader.setCursor(at);
                    throw ERROR_UNKNOWN_PROPERTY.createWithContext(reader, id, name);
                }
                if (!given.add(property)) {
                    reader.setCursor(at);
                    throw ERROR_DUPLICATE_PROPERTY.createWithContext(reader, name, id);
                }
                if (!reader.canRead() || reader.peek() != '=') {
                    throw ERROR_EXPECTED_VALUE.createWithContext(reader, name, id);
                }
                reader.skip();
                at = reader.getCursor();
                String value = reader.readString();
                Optional<BlockState> changed = withValue(state, property, value);
                if (changed.isEmpty()) {
                    reader.setCursor(at);
                    throw ERROR_INVALID_VALUE.createWithContext(reader, id, value, name);
                }
                state = changed.get();
                if (reader.canRead() && reader.peek() == ',') {
                    reader.skip();
                }
            }
            if (!reader.canRead()) {
                throw ERROR_EXPECTED_END_OF_PROPERTIES.createWithContext(reader);
            }
            reader.skip();
        }
        return new BlockInput(state, given);
    }

    private static <T extends Comparable<T>> Optional<BlockState> withValue(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(parsed -> state.setValue(property, parsed));
    }
}
