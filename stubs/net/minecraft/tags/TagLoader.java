package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for Minecraft's tag loading: tag files merge in the order they are added, then each
 * entry resolves against a registry.
 */
public final class TagLoader<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(TagLoader.class);
    private final Map<ResourceLocation, List<JsonElement>> entries = new LinkedHashMap<>();

    /**
     * A file with "replace": true drops what earlier files gave the same tag.
     */
    public void add(ResourceLocation tag, JsonObject file) {
        List<JsonElement> values = entries.computeIfAbsent(tag, id -> new ArrayList<>());
        if (file.has("replace") && file.get("replace").getAsBoolean()) {
            values.clear();
        }
        file.getAsJsonArray("values").forEach(values::add);
    }

    /**
     * A tag that misses a required entry, or refers to itself, is logged and left out.
     */
    public Map<ResourceLocation, Set<T>> build(BuiltInRegistries.Registry<T> registry) {
        Map<ResourceLocation, Set<T>> built = new HashMap<>();
        entries.keySet().forEach(tag -> resolve(tag, registry, built, new HashSet<>()));
        built.values().removeIf(Objects::isNull);
        return built;
    }

    private Set<T> resolve(ResourceLocation tag, BuiltInRegistries.Registry<T> registry,
                           Map<ResourceLocation, Set<T>> built, Set<ResourceLocation> visiting) {
        if (built.containsKey(tag) || !entries.containsKey(tag) || !visiting.add(tag)) {
            return built.get(tag);
        }

        Set<T> values = new LinkedHashSet<>();
        List<String> missing = new ArrayList<>();
        for (JsonElement entry : entries.get(tag)) {
            // An entry is an id or a #tag, as a string or as an {"id", "required"} object.
            JsonObject object = entry.isJsonObject() ? entry.getAsJsonObject() : null;
            String id = object == null ? entry.getAsString() : object.get("id").getAsString();
            boolean required = object == null || !object.has("required") || object.get("required").getAsBoolean();
            Set<T> found;
            if (id.startsWith("#")) {
                found = resolve(ResourceLocation.parse(id.substring(1)), registry, built, visiting);
            } else {
                ResourceLocation location = ResourceLocation.parse(id);
                found = registry.containsKey(location) ? Set.of(registry.get(location)) : null;
            }
            if (found != null) {
                values.addAll(found);
            } else if (required) {
                missing.add(id);
            }
        }
        visiting.remove(tag);

        if (!missing.isEmpty()) {
            LOGGER.error("Couldn't load tag {} as it is missing following references: {}", tag, missing);
        }
        built.put(tag, missing.isEmpty() ? values : null);
        return built.get(tag);
    }
}
