// Stand-in for Forge's ForgeConfigSpec: a plain replacement written for this mod's host, not the real class.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import org.apache.commons.lang3.tuple.Pair;

/** A set of typed config entries (path, default, range, comment) plus section comments. */
public class ForgeConfigSpec {

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private volatile boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Host bridge: checks {@code config} against the definitions, putting back the default for every
     * missing, wrongly typed or out-of-range entry, sets all comments, then takes the values.
     * {@code null} forgets the values, so {@link #isLoaded()} becomes false.
     */
    public synchronized void acceptConfig(CommentedConfig config) {
        if (config == null) {
            loaded = false;
            return;
        }
        // Corrections go only into the given config in memory here; Forge's acceptConfig also
        // saves the config when it is a file config that needed correcting.
        for (ConfigValue<?> value : values) {
            value.takeFrom(config);
        }
        sectionComments.forEach((path, comment) -> {
            if (config.contains(path)) {
                config.setComment(path, comment);
            }
        });
        loaded = true;
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private volatile ForgeConfigSpec spec;
        private volatile T current;

        ConfigValue(List<String> path, T defaultValue, String comment) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
        }

        public T get() {
            ForgeConfigSpec owner = spec;
            if (owner == null || !owner.loaded) {
                throw new IllegalStateException("Config value " + String.join(".", path) + " read before its config was loaded");
            }
            return current;
        }

        /** Returns {@code raw} as a valid value for this entry, or null if its type or range is wrong. */
        @SuppressWarnings("unchecked")
        T check(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? (T) raw : null;
        }

        private void takeFrom(CommentedConfig config) {
            T valid = check(config.get(path));
            if (valid == null) {
                config.set(path, defaultValue);
                valid = defaultValue;
            }
            current = valid;
            if (comment != null) {
                config.setComment(path, comment);
            }
        }
    }

    /** Integral TOML numbers as a Long, anything else as null. */
    private static Long integral(Object raw) {
        return raw instanceof Integer || raw instanceof Long ? ((Number) raw).longValue() : null;
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment);
        }
    }

    /** A whole number kept within [min, max]. */
    static class RangedValue<T> extends ConfigValue<T> {
        private final long min;
        private final long max;
        private final Function<Long, T> convert;

        RangedValue(List<String> path, T defaultValue, long min, long max, String comment, Function<Long, T> convert) {
            super(path, defaultValue, comment);
            this.min = min;
            this.max = max;
            this.convert = convert;
        }

        @Override
        T check(Object raw) {
            Long v = integral(raw);
            return v != null && v >= min && v <= max ? convert.apply(v) : null;
        }
    }

    public static final class IntValue extends RangedValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, min, max, comment, Long::intValue);
        }
    }

    public static final class LongValue extends RangedValue<Long> {
        LongValue(List<String> path, long defaultValue, long min, long max, String comment) {
            super(path, defaultValue, min, max, comment, v -> v);
        }
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final Map<List<String>, ConfigValue<?>> values = new LinkedHashMap<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String pendingComment;

        /** Comment lines for the next push or define. */
        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            section.addAll(Arrays.asList(name.split("\\.")));
            String comment = takeComment();
            if (comment != null) {
                sectionComments.put(List.copyOf(section), comment);
            }
            return this;
        }

        public Builder pop() {
            // Popping with no open section throws IndexOutOfBoundsException here, whereas Forge's
            // pop checks first and throws IllegalArgumentException.
            section.remove(section.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(pathOf(key), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(key), defaultValue, min, max, takeComment()));
        }

        public LongValue defineInRange(String key, long defaultValue, long min, long max) {
            return add(new LongValue(pathOf(key), defaultValue, min, max, takeComment()));
        }

        /** Runs {@code consumer} against this builder, then builds the spec. */
        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            return Pair.of(result, build());
        }

        private ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new ArrayList<>(values.values()), sectionComments);
            values.values().forEach(v -> v.spec = spec);
            return spec;
        }

        private String takeComment() {
            String comment = pendingComment;
            pendingComment = null;
            return comment;
        }

        private List<String> pathOf(String key) {
            List<String> path = new ArrayList<>(section);
            path.addAll(Arrays.asList(key.split("\\.")));
            return List.copyOf(path);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.put(((ConfigValue<?>) value).path, value);
            return value;
        }
    }
}
