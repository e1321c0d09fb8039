package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for NeoForge's ModConfigSpec: typed values built under dotted paths, and the host's
 * loading of them from a TOML file.
 */
public final class ModConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfigSpec.class);

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> levelComments;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> levelComments) {
        this.values = values;
        this.levelComments = levelComments;
    }

    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /**
     * A missing file is written with every default and its comments. In a present file, a value
     * that is missing or refused is reset to its default and logged, and the file is saved.
     */
    public void load(Path file) throws IOException {
        boolean exists = Files.exists(file);
        CommentedConfig read = exists
                ? TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR)
                : TomlFormat.newConfig();
        CommentedConfig written = TomlFormat.newConfig(LinkedHashMap::new);
        boolean corrected = !exists;
        for (ConfigValue<?> value : values) {
            Object raw = read.get(value.path);
            if (!value.accept(raw)) {
                corrected = true;
                if (exists) {
                    LOGGER.warn("Config {}: {} was {}; reset to its default, {}",
                            file.getFileName(), String.join(".", value.path), raw == null ? "missing" : raw, value.defaultValue);
                }
            }
            written.set(value.path, value.toConfig());
            if (value.comment != null) {
                written.setComment(value.path, value.comment);
            }
        }
        levelComments.forEach(written::setComment);
        if (corrected) {
            Files.createDirectories(file.toAbsolutePath().getParent());
            TomlFormat.instance().createWriter().write(written, file, WritingMode.REPLACE);
        }
    }

    public static final class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        /**
         * The comment goes to the next value or section.
         */
        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            if (comment != null) {
                levelComments.put(List.copyOf(currentPath), takeComment());
            }
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), takeComment(), defaultValue));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(fullPath(path), takeComment(), defaultValue, validator, raw -> (T) raw));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), takeComment(), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), takeComment(), defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            return add(new EnumValue<>(fullPath(path), takeComment(), defaultValue));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values), Map.copyOf(levelComments));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            return List.copyOf(full);
        }

        private String takeComment() {
            String taken = comment;
            comment = null;
            return taken;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private final Function<Object, T> converter;
        private T value;

        ConfigValue(List<String> path, String comment, T defaultValue, Predicate<Object> validator,
                    Function<Object, T> converter) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.converter = converter;
        }

        public List<String> getPath() {
            return path;
        }

        @Override
        public T get() {
            if (value == null) {
                throw new IllegalStateException("Cannot get config value before config is loaded: " + String.join(".", path));
            }
            return value;
        }

        /**
         * Takes the value read from the file, or the default when it is missing or refused; false
         * in that case.
         */
        private boolean accept(Object raw) {
            boolean valid = raw != null && validator.test(raw);
            value = valid ? converter.apply(raw) : defaultValue;
            return valid;
        }

        private Object toConfig() {
            return value instanceof Enum<?> constant ? constant.name() : value;
        }
    }

    public static final class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue, raw -> raw instanceof Boolean, raw -> (Boolean) raw);
        }
    }

    public static final class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, int defaultValue, int min, int max) {
            super(path, comment, defaultValue, raw -> raw instanceof Integer number && number >= min && number <= max,
                    raw -> (Integer) raw);
        }
    }

    public static final class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String comment, double defaultValue, double min, double max) {
            super(path, comment, defaultValue,
                    raw -> raw instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max,
                    raw -> ((Number) raw).doubleValue());
        }
    }

    public static final class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, String comment, T defaultValue) {
            // Accepts only exact constant names, where NeoForge's default enum check ignores
            // letter case.
            super(path, comment, defaultValue,
                    raw -> Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                            .anyMatch(constant -> constant.name().equals(raw)),
                    raw -> Enum.valueOf(defaultValue.getDeclaringClass(), (String) raw));
        }
    }
}
