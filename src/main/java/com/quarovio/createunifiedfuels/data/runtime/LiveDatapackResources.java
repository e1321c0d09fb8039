/*
 * Serves the generated fuel files as a datapack held entirely in memory. Each time the pack is
 * opened, a new instance reads the current config and either generates the files or keeps an empty
 * map. Lookups, listings and namespaces answer only for server data and all come from that one
 * map. The pack metadata is built on the fly instead of read from a file.
 */
package com.quarovio.createunifiedfuels.data.runtime;

import com.quarovio.createunifiedfuels.config.FuelCompatibilityProfile;
import com.quarovio.createunifiedfuels.data.InstalledFuelDatapackGenerator;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.SharedConstants;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;

import org.jetbrains.annotations.Nullable;

final class LiveDatapackResources extends AbstractPackResources {
    /**
     * Generated file contents by location, set once in the constructor and the only source for
     * every lookup below.
     */
    private final Map<ResourceLocation, byte[]> resources;

    private LiveDatapackResources(PackLocationInfo location) {
        super(location);
        FuelCompatibilityProfile profile = FuelCompatibilityProfile.fromConfig();
        // With export disabled the pack still opens but offers no files.
        if (profile.isLiveDatapackExportEnabled()) {
            this.resources = InstalledFuelDatapackGenerator.generate(profile);
        } else {
            this.resources = Map.of();
        }
    }

    /**
     * Both open paths ignore the metadata and return an equivalent new instance.
     */
    static Pack.ResourcesSupplier supplier() {
        return new Pack.ResourcesSupplier() {
            @Override
            public PackResources openPrimary(PackLocationInfo location) {
                return new LiveDatapackResources(location);
            }

            @Override
            public PackResources openFull(PackLocationInfo location, Pack.Metadata metadata) {
                return new LiveDatapackResources(location);
            }
        };
    }

    @Nullable
    @Override
    public IoSupplier<InputStream> getRootResource(String... elements) {
        return null;
    }

    @Nullable
    @Override
    public IoSupplier<InputStream> getResource(PackType packType, ResourceLocation location) {
        if (packType != PackType.SERVER_DATA) {
            return null;
        }

        byte[] bytes = resources.get(location);
        // The supplier opens a new stream over the same array on each call, so a resource can be
        // read more than once.
        return bytes == null ? null : () -> new ByteArrayInputStream(bytes);
    }

    @Override
    public void listResources(PackType packType, String namespace, String path, ResourceOutput resourceOutput) {
        if (packType != PackType.SERVER_DATA) {
            return;
        }

        resources.forEach((location, bytes) -> {
            // Listing scans every generated entry; isInPath decides how the requested folder
            // prefix matches.
            if (location.getNamespace().equals(namespace) && isInPath(location.getPath(), path)) {
                resourceOutput.accept(location, () -> new ByteArrayInputStream(bytes));
            }
        });
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        if (type != PackType.SERVER_DATA) {
            return Set.of();
        }

        // Namespaces are taken from the generated keys, so an empty map reports none.
        return resources.keySet().stream()
                .map(ResourceLocation::getNamespace)
                .collect(Collectors.toUnmodifiableSet());
    }

    @Nullable
    @Override
    public <T> T getMetadataSection(MetadataSectionSerializer<T> deserializer) {
        // Only the pack section is answered; any other section name yields null.
        if (!"pack".equals(deserializer.getMetadataSectionName())) {
            return null;
        }

        JsonObject json = new JsonObject();
        json.addProperty("description", "Create: Unified Fuels live config datapack");
        // Uses the running game's server data pack format, so the pack matches the game's version.
        json.addProperty("pack_format", SharedConstants.getCurrentVersion().getPackVersion(PackType.SERVER_DATA));
        return deserializer.fromJson(json);
    }

    @Override
    public void close() {
    }

    private static boolean isInPath(String resourcePath, String requestedPath) {
        // A null or empty folder matches every resource in the namespace.
        if (requestedPath == null || requestedPath.isEmpty()) {
            return true;
        }

        String normalizedPath = requestedPath.endsWith("/")
                ? requestedPath.substring(0, requestedPath.length() - 1)
                : requestedPath;
        // Requiring a slash after the prefix keeps sibling names apart: with data_maps/fluid/
        // requested, data_maps/fluid/liquid_fuel.json matches but data_maps/fluidx/a.json does
        // not.
        return resourcePath.equals(normalizedPath) || resourcePath.startsWith(normalizedPath + "/");
    }
}
