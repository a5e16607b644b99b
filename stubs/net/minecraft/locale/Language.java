// Stand-in for Minecraft's Language (host stand-in, not the real game): translations read from a mod's
// assets/<modid>/lang/en_us.json, a flat JSON object of strings.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Language {
    private static final Map<String, String> ENTRIES = new ConcurrentHashMap<>();
    private static final Pattern ENTRY = Pattern.compile("\"((?:\\\\.|[^\"\\\\])*)\"\\s*:\\s*\"((?:\\\\.|[^\"\\\\])*)\"");

    private Language() {}

    public static void load(InputStream in) throws IOException {
        Matcher m = ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) {
            ENTRIES.put(unescape(m.group(1)), unescape(m.group(2)));
        }
    }

    private static String unescape(String s) {
        return s.replace("\\\"", "\"").replace("\\n", "\n").replace("\\\\", "\\");
    }

    /** The translation, or the key itself when there is none. */
    public static String get(String key) {
        return ENTRIES.getOrDefault(key, key);
    }
}
