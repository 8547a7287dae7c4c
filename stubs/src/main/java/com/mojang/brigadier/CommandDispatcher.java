// Stand-in for Brigadier's CommandDispatcher: parses and dispatches command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Matches a line against the node tree and runs the matched command in a single call, with no
 * redirects, forks or result consumers as in Brigadier.
 */
public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR_CHAR = ' ';
    public static final String ARGUMENT_SEPARATOR = " ";

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    // Finds the branch matching the whole line, then runs its command and returns the command's result.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Failure failure = new Failure();
        Match<S> match = walk(root, reader, source, new LinkedHashMap<>(), failure);
        if (match == null) {
            throw failure.error;
        }
        return match.command.run(new CommandContext<>(source, input, match.arguments, match.command));
    }

    // Depth-first search: literal children first, then argument children; backtracks on dead ends.
    private Match<S> walk(CommandNode<S> node, StringReader reader, S source,
            Map<String, Object> arguments, Failure failure) {
        if (!reader.canRead()) {
            if (node.getCommand() != null) {
                return new Match<>(node.getCommand(), arguments);
            }
            failure.offer(error(reader, "Unknown or incomplete command"));
            return null;
        }
        int start = reader.getCursor();
        // Brigadier tries only the literal named by the next word, or only the argument children
        // if none matches. Here, argument siblings are still tried after a matching literal
        // dead-ends, so some lines that fail in Brigadier succeed.
        for (int pass = 0; pass < 2; pass++) {
            boolean literals = pass == 0;
            for (CommandNode<S> child : node.getChildren()) {
                if ((child instanceof LiteralCommandNode) != literals || !child.canUse(source)) {
                    continue;
                }
                reader.setCursor(start);
                Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR) {
                        throw error(reader, "Expected whitespace to end one argument, but found trailing data");
                    }
                    if (child instanceof ArgumentCommandNode) {
                        childArguments.put(child.getName(), value);
                    }
                } catch (CommandSyntaxException e) {
                    if (!literals) {
                        failure.offer(e);
                    }
                    continue;
                }
                if (reader.canRead()) {
                    reader.skip();
                }
                Match<S> match = walk(child, reader, source, childArguments, failure);
                if (match != null) {
                    return match;
                }
            }
        }
        reader.setCursor(start);
        failure.offer(error(reader, "Unknown or incomplete command"));
        return null;
    }

    private static CommandSyntaxException error(StringReader reader, String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text)).createWithContext(reader);
    }

    private static final class Match<S> {
        final Command<S> command;
        final Map<String, Object> arguments;

        Match(Command<S> command, Map<String, Object> arguments) {
            this.command = command;
            this.arguments = arguments;
        }
    }

    // Keeps the error that got furthest into the line; earlier offers win ties.
    private static final class Failure {
        CommandSyntaxException error;

        void offer(CommandSyntaxException e) {
            if (error == null || e.getCursor() > error.getCursor()) {
                error = e;
            }
        }
    }
}
