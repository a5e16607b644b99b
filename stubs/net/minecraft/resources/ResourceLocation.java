// Stand-in for Minecraft's ResourceLocation (host stand-in, not the real game): a namespace:path id.
package net.minecraft.resources;

import javax.annotation.Nullable;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        if (!valid(namespace, "[a-z0-9_.-]+") || !valid(path, "[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    /** Parses "ns:path" (or "path" in the minecraft namespace); null for a bad id. */
    @Nullable
    public static ResourceLocation m_135820_(String id) {
        int colon = id.indexOf(':');
        // An empty namespace such as ":stone" gives null here, while Minecraft reads it as
        // minecraft:stone.
        String ns = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        return valid(ns, "[a-z0-9_.-]+") && valid(path, "[a-z0-9_./-]+") ? new ResourceLocation(ns, path) : null;
    }

    private static boolean valid(String s, String pattern) {
        return s.matches(pattern);
    }

    public String m_135815_() { return path; }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }
    @Override public int hashCode() { return toString().hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
}
