package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft's TagKey: names a tag of one registry.
 */
public record TagKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> TagKey<T> create(ResourceLocation registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }
}
