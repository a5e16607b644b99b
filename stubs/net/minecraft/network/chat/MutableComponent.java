// Stand-in for Minecraft's MutableComponent (host stand-in, not the real game): text with a style prefix.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private String style = "";

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style += format;
        return this;
    }

    @Override public String getString() {
        return style + (translatable ? Language.get(text) : text);
    }

    @Override public String toString() { return getString(); }
}
