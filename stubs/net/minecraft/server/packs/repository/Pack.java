package net.minecraft.server.packs.repository;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for Minecraft's Pack: a found pack with its location, metadata and selection.
 */
public final class Pack {
    private static final MetadataSectionSerializer<Metadata> PACK_SECTION = new MetadataSectionSerializer<>() {
        @Override
        public String getMetadataSectionName() {
            return "pack";
        }

        @Override
        public Metadata fromJson(JsonObject json) {
            // Only a string description and pack_format are read; the game also takes a text
            // component as description and reads further fields, such as supported formats.
            return new Metadata(Component.literal(json.get("description").getAsString()), json.get("pack_format").getAsInt());
        }
    };

    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;
    private final PackSelectionConfig selectionConfig;

    private Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata, PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
        this.selectionConfig = selectionConfig;
    }

    /**
     * Null when the primary resources have no "pack" metadata section.
     */
    @Nullable
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
                                         PackSelectionConfig selectionConfig) {
        // Unlike the game, which logs a failure to open or read the pack and returns null, this
        // stub lets the exception propagate.
        try (PackResources primary = resources.openPrimary(location)) {
            Metadata metadata = primary.getMetadataSection(PACK_SECTION);
            return metadata == null ? null : new Pack(location, resources, metadata, selectionConfig);
        }
    }

    public PackResources open() {
        return resources.openFull(location, metadata);
    }

    public PackLocationInfo location() {
        return location;
    }

    public Metadata metadata() {
        return metadata;
    }

    public PackSelectionConfig selectionConfig() {
        return selectionConfig;
    }

    public enum Position {
        TOP
    }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }

    public record Metadata(Component description, int packFormat) {
    }
}
