package net.minecraft.server.packs.metadata;

import com.google.gson.JsonObject;

/**
 * Stand-in for Minecraft's MetadataSectionSerializer: reads one section of a pack's metadata.
 */
public interface MetadataSectionSerializer<T> {
    String getMetadataSectionName();

    T fromJson(JsonObject json);
}
