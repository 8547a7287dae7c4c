// Stand-in for Minecraft's EntitySelector: a player name, or @s, @p, @a, @n or @e with an optional [type=<id>] filter.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_SELECTOR = new DynamicCommandExceptionType(
            type -> Component.translatable("argument.entity.selector.unknown", type));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_OPTION = new DynamicCommandExceptionType(
            option -> Component.translatable("argument.entity.options.unknown", option));
    private static final DynamicCommandExceptionType ERROR_INVALID_TYPE = new DynamicCommandExceptionType(
            type -> Component.translatable("argument.entity.options.type.invalid", type));
    private static final SimpleCommandExceptionType ERROR_EXPECTED_END = new SimpleCommandExceptionType(
            Component.translatable("argument.entity.options.unterminated"));
    private static final SimpleCommandExceptionType ERROR_INVALID_NAME = new SimpleCommandExceptionType(
            Component.translatable("argument.entity.invalid"));

    private final char kind;
    private final String playerName;
    private final EntityType<?> type;

    private EntitySelector(char kind, String playerName, EntityType<?> type) {
        this.kind = kind;
        this.playerName = playerName;
        this.type = type;
    }

    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != '@') {
            int start = reader.getCursor();
            // The name later matches online players only by exact scoreboard name, while Minecraft
            // also accepts an entity UUID here and matches player names ignoring case.
            String name = reader.readUnquotedString();
            if (name.isEmpty()) {
                reader.setCursor(start);
                throw ERROR_INVALID_NAME.createWithContext(reader);
            }
            return new EntitySelector('\0', name, null);
        }
        reader.skip();
        int start = reader.getCursor();
        char kind = reader.canRead() ? reader.read() : ' ';
        // @r is rejected here, though Minecraft accepts it for a random player.
        if ("spane".indexOf(kind) < 0) {
            reader.setCursor(start);
            throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader, "@" + kind);
        }
        EntityType<?> type = null;
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            int option = reader.getCursor();
            String key = reader.readUnquotedString();
            // type is the only option and ! negation is not read, unlike Minecraft's many selector
            // options.
            if (!key.equals("type") || !reader.canRead() || reader.read() != '=') {
                reader.setCursor(option);
                throw ERROR_UNKNOWN_OPTION.createWithContext(reader, key);
            }
            int value = reader.getCursor();
            ResourceLocation id = ResourceLocationArgument.read(reader);
            type = BuiltInRegistries.ENTITY_TYPE.get(id);
            if (type == null) {
                reader.setCursor(value);
                throw ERROR_INVALID_TYPE.createWithContext(reader, id);
            }
            if (!reader.canRead() || reader.read() != ']') {
                throw ERROR_EXPECTED_END.createWithContext(reader);
            }
        }
        return new EntitySelector(kind, null, type);
    }

    /** Whether the selector can pick entities that are not players. */
    public boolean includesEntities() {
        return (kind == 'e' || kind == 'n' || kind == 's') && type != EntityType.PLAYER;
    }

    public boolean isSelfSelector() {
        return kind == 's';
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) {
        List<Entity> found = new ArrayList<>();
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        Vec3 origin = source.getPosition();
        // No permission check is made, unlike Minecraft, where @ selectors need permission level 2
        // or the search throws.
        switch (kind) {
            case '\0' -> players.stream().filter(player -> player.getScoreboardName().equals(playerName)).forEach(found::add);
            case 's' -> {
                if (source.getEntity() != null && matches(source.getEntity())) {
                    found.add(source.getEntity());
                }
            }
            case 'a' -> players.stream().filter(this::matches).forEach(found::add);
            case 'p' -> players.stream().filter(this::matches).min(Comparator.comparingDouble(player -> player.distanceToSqr(origin))).ifPresent(found::add);
            default -> {
                // Only the source's level is searched, while Minecraft searches every level unless
                // the selector's options limit it to one.
                for (Entity entity : source.getLevel().entities()) {
                    if (entity.isAlive() && matches(entity)) {
                        found.add(entity);
                    }
                }
                if (kind == 'n') {
                    found.sort(Comparator.comparingDouble(entity -> entity.distanceToSqr(origin)));
                    found.subList(Math.min(1, found.size()), found.size()).clear();
                }
            }
        }
        return found;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : findEntities(source)) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    private boolean matches(Entity entity) {
        return type == null || entity.getType() == type;
    }
}
