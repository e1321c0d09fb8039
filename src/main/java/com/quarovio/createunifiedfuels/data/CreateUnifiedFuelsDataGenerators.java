/*
 * Registers a server-side data provider that builds the default fuel compatibility profile and
 * gets its resources from FuelDatapackGenerator as bytes keyed by location. It then writes each
 * resource as JSON under the pack output's data folder.
 */
package com.quarovio.createunifiedfuels.data;

import com.quarovio.createunifiedfuels.config.FuelCompatibilityProfile;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.data.event.GatherDataEvent;

public final class CreateUnifiedFuelsDataGenerators {
    private CreateUnifiedFuelsDataGenerators() {
    }

    public static void gatherData(GatherDataEvent event) {
        // When server data is not being generated, no provider is added.
        if (!event.includeServer())
            return;

        // Each resource key's namespace and then its path are appended to this root.
        Path dataRoot = event.getGenerator().getPackOutput().getOutputFolder().resolve("data");
        event.addProvider(new DataProvider() {
            @Override
            public CompletableFuture<?> run(CachedOutput output) {
                FuelCompatibilityProfile profile = FuelCompatibilityProfile.defaults();
                Map<ResourceLocation, byte[]> resources = FuelDatapackGenerator.generate(profile);
                // Each entry's bytes are decoded as UTF-8 and reparsed so saveStable can write
                // them. The returned future completes once every write has; an empty map gives an
                // already-completed future.
                return CompletableFuture.allOf(resources.entrySet().stream()
                        .map(entry -> DataProvider.saveStable(output, JsonParser
                                .parseString(new String(entry.getValue(), StandardCharsets.UTF_8)),
                                dataRoot.resolve(entry.getKey().getNamespace()).resolve(entry.getKey().getPath())))
                        .toArray(CompletableFuture[]::new));
            }

            @Override
            public String getName() {
                return "Create: Unified Fuels tags and compatibility";
            }
        });
    }
}
