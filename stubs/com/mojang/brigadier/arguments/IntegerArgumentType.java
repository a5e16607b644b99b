// Stand-in (a small replacement) for Mojang's Brigadier library; not the real thing.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A whole-number argument limited to [minimum, maximum]. */
public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Text runs to the next space, so "5x" fails as a whole here; Brigadier reads only digits,
        // '.' and '-', taking 5 and leaving x.
        String text = reader.readUnquotedString();
        if (text.isEmpty()) throw new CommandSyntaxException("A number is missing");
        int value;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Not a whole number: " + text);
        }
        if (value < minimum) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Number " + value + " is below the minimum " + minimum);
        }
        if (value > maximum) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Number " + value + " is above the maximum " + maximum);
        }
        return value;
    }
}
