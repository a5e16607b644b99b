// Stand-in (a small replacement) for Mojang's Brigadier library; not the real thing.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The outcome of CommandDispatcher.parse: the nodes matched, the arguments read and any error. */
public class ParseResults<S> {
    /** One matched node and the input range [start, end) it covered; value is set for arguments. */
    record Step<S>(CommandNode<S> node, int start, int end, Object value) {}

    private final String input;
    private final S source;
    private final List<Step<S>> path;
    private final CommandContext<S> context;
    private final CommandSyntaxException error;

    ParseResults(String input, S source, List<Step<S>> path, CommandSyntaxException error) {
        this.input = input;
        this.source = source;
        this.path = List.copyOf(path);
        this.error = error;
        this.context = new CommandContext<>(source, input, arguments(this.path));
    }

    /** Arguments by name, collected from the given matched nodes in order. */
    static <S> Map<String, Object> arguments(List<Step<S>> steps) {
        Map<String, Object> args = new LinkedHashMap<>();
        for (Step<S> step : steps) {
            if (step.node() instanceof ArgumentCommandNode<S, ?> arg) args.put(arg.getName(), step.value());
        }
        return args;
    }

    List<Step<S>> path() { return path; }

    public String getInput() { return input; }

    public S getSource() { return source; }

    /** Context with the source and every argument parsed. */
    public CommandContext<S> getContext() { return context; }

    /** The last node matched, or null when not even the first word matched. */
    public CommandNode<S> getNode() { return path.isEmpty() ? null : path.get(path.size() - 1).node(); }

    /** The reason parsing stopped before the end of the input, or null. */
    public CommandSyntaxException getError() { return error; }
}
