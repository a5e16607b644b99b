// Stand-in (a small replacement) for Mojang's Brigadier library; not the real thing.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses one argument value from the reader, advancing its cursor past the value. */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
