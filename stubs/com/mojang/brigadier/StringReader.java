// Stand-in (a small replacement) for Mojang's Brigadier library; not the real thing.
package com.mojang.brigadier;

/** A cursor over the command input, used by argument types to read their value. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    public void skip() { cursor++; }

    public String getRemaining() { return string.substring(cursor); }

    /** Reads up to (not including) the next space or the end of input. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }

    /** Reads everything left, spaces included. */
    public String readRemaining() {
        String rest = getRemaining();
        cursor = string.length();
        return rest;
    }
}
