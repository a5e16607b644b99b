// Stand-in (a small replacement) for Mojang's Brigadier library; not the real thing.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A boolean argument: exactly "true" or "false". */
public final class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {}

    public static BoolArgumentType bool() { return new BoolArgumentType(); }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Quoted "true" fails here, unlike Brigadier, whose boolean argument also accepts quoted
        // text.
        String text = reader.readUnquotedString();
        if (text.equals("true")) return true;
        if (text.equals("false")) return false;
        reader.setCursor(start);
        if (text.isEmpty()) throw new CommandSyntaxException("true or false is missing");
        throw new CommandSyntaxException("Not true or false: " + text);
    }
}
