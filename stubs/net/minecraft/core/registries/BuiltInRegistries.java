package net.minecraft.core.registries;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;

/**
 * Stand-in for Minecraft's BuiltInRegistries. The host fills them at each start with the vanilla
 * entries the code names and with what the installed mods list.
 */
public final class BuiltInRegistries {
    public static final Registry<Fluid> FLUID = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();

    private BuiltInRegistries() {
    }

    public static final class Registry<T> {
        private final Map<ResourceLocation, T> byId = new HashMap<>();
        private final Map<T, ResourceLocation> byValue = new HashMap<>();
        private Map<ResourceLocation, Set<T>> tags = Map.of();

        public boolean containsKey(ResourceLocation id) {
            return byId.containsKey(id);
        }

        public T get(ResourceLocation id) {
            return byId.get(id);
        }

        public ResourceLocation getKey(T value) {
            return byValue.get(value);
        }

        public Set<T> getTagOrEmpty(TagKey<T> tag) {
            return tags.getOrDefault(tag.location(), Set.of());
        }

        public void register(ResourceLocation id, T value) {
            byId.put(id, value);
            byValue.put(value, id);
        }

        public void bindTags(Map<ResourceLocation, Set<T>> tags) {
            this.tags = Map.copyOf(tags);
        }

        /**
         * Empties the registry and its tags before a new start.
         */
        public void clear() {
            byId.clear();
            byValue.clear();
            tags = Map.of();
        }
    }
}
