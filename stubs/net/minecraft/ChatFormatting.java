// Stand-in for Minecraft's ChatFormatting (host stand-in, not the real game): the § colour codes.
package net.minecraft;

public enum ChatFormatting {
    GRAY('7'), YELLOW('e'), GREEN('a'), RED('c');

    private final char code;

    ChatFormatting(char code) { this.code = code; }

    @Override public String toString() { return "\u00a7" + code; }
}
