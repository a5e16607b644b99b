// Stand-in for Minecraft's Component (host stand-in, not the real game): chat text, literal or translated.
package net.minecraft.network.chat;

public interface Component {
    /** The text as shown, translations resolved and formatting codes kept. */
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, false);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, true);
    }
}
