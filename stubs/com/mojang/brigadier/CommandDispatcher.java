// Stand-in (a small replacement) for Mojang's Brigadier library; not the real thing.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree and parses, runs and completes input against it.
 * Input has no leading slash; words are separated by single spaces.
 */
public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown command or missing argument";
    private static final String INCORRECT = "Bad argument";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {}

    public RootCommandNode<S> getRoot() { return root; }

    /** Builds the command and adds it under the root (replacing one of the same name). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    /** Runs the command of the last matched node, or throws the parse error. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getError() != null) throw parse.getError();
        CommandNode<S> node = parse.getNode();
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN);
        return node.getCommand().run(parse.getContext());
    }

    /**
     * Matches the input word by word from the root. A literal child that matches the word wins over
     * argument children; children the source may not use are skipped; after a redirecting node the
     * target's children are tried.
     */
    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        List<ParseResults.Step<S>> path = new ArrayList<>();
        CommandNode<S> node = root;
        CommandSyntaxException error = null;
        while (reader.canRead()) {
            if (node != root) reader.skip(); // the space after the previous word
            int start = reader.getCursor();
            if (!reader.canRead() || reader.peek() == ' ') {
                error = new CommandSyntaxException(UNKNOWN);
                break;
            }
            String word = reader.readUnquotedString();
            reader.setCursor(start);
            ParseResults.Step<S> step = null;
            for (CommandNode<S> child : usableChildren(node, source)) {
                if (child instanceof LiteralCommandNode<S> && child.getName().equals(word)) {
                    step = new ParseResults.Step<>(child, start, start + word.length(), null);
                    reader.setCursor(step.end());
                    break;
                }
            }
            CommandSyntaxException argError = null;
            boolean triedArgument = false;
            for (CommandNode<S> child : step == null ? usableChildren(node, source) : List.<CommandNode<S>>of()) {
                if (!(child instanceof ArgumentCommandNode<S, ?> arg)) continue;
                triedArgument = true;
                try {
                    Object value = arg.getType().parse(reader);
                    if (reader.getCursor() == start || (reader.canRead() && reader.peek() != ' ')) {
                        throw new CommandSyntaxException(INCORRECT);
                    }
                    step = new ParseResults.Step<>(child, start, reader.getCursor(), value);
                    break;
                } catch (CommandSyntaxException e) {
                    if (argError == null) argError = e;
                    reader.setCursor(start);
                }
            }
            if (step == null) {
                error = argError != null ? argError : new CommandSyntaxException(triedArgument ? INCORRECT : UNKNOWN);
                break;
            }
            path.add(step);
            node = step.node();
        }
        return new ParseResults<>(command, source, path, error);
    }

    /**
     * Completes the last, partly typed word of the parsed input (the rest of the input for a
     * greedy argument) at the node reached by the words before it.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getInput();
        List<ParseResults.Step<S>> path = parse.path();
        int depth = path.size();
        int start;
        if (depth > 0 && path.get(depth - 1).end() == input.length()) {
            depth--; // the last match is itself the partial word: complete it at its parent
            start = path.get(depth).start();
        } else {
            start = depth == 0 ? 0 : path.get(depth - 1).end() + 1;
        }
        CommandNode<S> node = depth == 0 ? root : path.get(depth - 1).node();
        CommandContext<S> context = new CommandContext<>(parse.getSource(), input,
                ParseResults.arguments(path.subList(0, depth)));
        String typed = input.substring(start).toLowerCase(Locale.ROOT);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : usableChildren(node, parse.getSource())) {
            if (child instanceof LiteralCommandNode<S>) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(typed)) {
                    futures.add(new SuggestionsBuilder(input, start).suggest(child.getName()).buildFuture());
                }
            } else if (child instanceof ArgumentCommandNode<S, ?> arg && arg.getCustomSuggestions() != null) {
                SuggestionProvider<S> provider = arg.getCustomSuggestions();
                try {
                    futures.add(provider.getSuggestions(context, new SuggestionsBuilder(input, start)));
                } catch (CommandSyntaxException e) {
                    // a provider that cannot suggest contributes nothing
                }
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(done -> {
            Map<String, Suggestion> merged = new LinkedHashMap<>();
            for (CompletableFuture<Suggestions> future : futures) {
                for (Suggestion s : future.join().getList()) merged.putIfAbsent(s.getText(), s);
            }
            return new Suggestions(new ArrayList<>(merged.values()));
        });
    }

    /** Children of the node (or of its redirect target) that the source may use, in order. */
    private List<CommandNode<S>> usableChildren(CommandNode<S> node, S source) {
        CommandNode<S> from = node.getRedirect() != null ? node.getRedirect() : node;
        List<CommandNode<S>> result = new ArrayList<>();
        for (CommandNode<S> child : from.getChildren()) {
            if (child.canUse(source)) result.add(child);
        }
        return result;
    }
}
