/*
 * Produces Steam 'n Rails liquid fuel entries, one per fuel group, under the railways_liquid_fuel
 * data directory. run writes nothing when that consumer is disabled. For each profile fuel group
 * that has fuel for the consumer, it asks FuelBalance for a tick count and writes an entry only
 * when a value comes back. Each entry lists the group's consumer fluid tag and that tick count,
 * and carries no load condition.
 */
package com.quarovio.createunifiedfuels.data.compat;

import com.quarovio.createunifiedfuels.compat.KnownConsumer;
import com.quarovio.createunifiedfuels.config.FuelCompatibilityProfile;
import com.quarovio.createunifiedfuels.fuel.FuelBalance;
import com.quarovio.createunifiedfuels.fuel.FuelGroup;
import com.quarovio.createunifiedfuels.fuel.FuelTags;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

public final class RailwaysLiquidFuelProvider implements DataProvider {
    private final PackOutput.PathProvider liquidFuelPathProvider;
    private final FuelCompatibilityProfile profile;

    public RailwaysLiquidFuelProvider(PackOutput output) {
        this(output, FuelCompatibilityProfile.defaults());
    }

    public RailwaysLiquidFuelProvider(PackOutput output, FuelCompatibilityProfile profile) {
        // Resolves paths under data/<namespace>/railways_liquid_fuel/ in the data-pack output.
        this.liquidFuelPathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "railways_liquid_fuel");
        this.profile = profile;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        List<CompletableFuture<?>> futures = new ArrayList<>();
        if (!profile.isConsumerEnabled(KnownConsumer.STEAM_N_RAILS)) {
            // allOf over the empty list gives an already completed future, so the generator
            // finishes with no files for this consumer.
            return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
        }

        for (FuelGroup group : profile.fuelGroups()) {
            if (!profile.hasConsumerGroupFuel(KnownConsumer.STEAM_N_RAILS, group)) {
                continue;
            }

            // An empty Optional skips the group. A present value is written and its future is
            // collected for the final allOf.
            FuelBalance.railwaysFuelTicks(profile, group)
                    .ifPresent(fuelTicks -> futures.add(DataProvider.saveStable(
                            output,
                            createFuelEntry(group, fuelTicks),
                            outputPathFor(group)
                    )));
        }

        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Create: Unified Fuels Steam 'n Rails Liquid Fuels";
    }

    /**
     * The file is keyed by group id, so a group with id "abc" goes to
     * data/create_unified_fuels/railways_liquid_fuel/abc.json.
     */
    private Path outputPathFor(FuelGroup group) {
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath(
                "create_unified_fuels",
                group.id()
        );
        return liquidFuelPathProvider.json(location);
    }

    private static JsonObject createFuelEntry(FuelGroup group, int fuelTicks) {
        JsonObject root = new JsonObject();
        JsonArray fluids = new JsonArray();
        // A single-element array holding the group's consumer fluid tag as a "#"-prefixed tag
        // reference.
        fluids.add("#" + FuelTags.consumerGroup(KnownConsumer.STEAM_N_RAILS, group).location());
        root.add("fluids", fluids);
        // The tick count from FuelBalance is written unchanged.
        root.addProperty("fuel_ticks", fuelTicks);
        return root;
    }
}
