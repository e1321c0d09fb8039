/*
 * Writes one compat JSON entry per known fluid that describes it as a fuel for the Create liquid
 * fuel consumer. run stops at once when that consumer is disabled. Otherwise it walks every
 * KnownFluid value, keeps the fluids the profile allows in that consumer, and writes an entry only
 * where FuelBalance returns properties. Each entry names the fluid id given by the profile along
 * with its burnTime, superHeat and amountConsumedPerTick. The file path comes instead from the
 * fluid's own namespace and path.
 */
package com.quarovio.createunifiedfuels.data.compat;

import com.quarovio.createunifiedfuels.compat.KnownConsumer;
import com.quarovio.createunifiedfuels.config.FuelCompatibilityProfile;
import com.quarovio.createunifiedfuels.fuel.FuelBalance;
import com.quarovio.createunifiedfuels.fuel.KnownFluid;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

public final class CreateLiquidFuelCompatProvider implements DataProvider {
    private final PackOutput.PathProvider compatPathProvider;
    private final FuelCompatibilityProfile profile;

    public CreateLiquidFuelCompatProvider(PackOutput output) {
        this(output, FuelCompatibilityProfile.defaults());
    }

    public CreateLiquidFuelCompatProvider(PackOutput output, FuelCompatibilityProfile profile) {
        // Resolves paths under data/<namespace>/compat/ in the data-pack output.
        this.compatPathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "compat");
        this.profile = profile;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        List<CompletableFuture<?>> futures = new ArrayList<>();
        if (!profile.isConsumerEnabled(KnownConsumer.CREATE_LIQUID_FUEL)) {
            return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
        }

        // Entries are written per fluid rather than per fuel group, covering every enum constant
        // the profile allows.
        for (KnownFluid fluid : KnownFluid.values()) {
            if (!profile.isKnownFluidAllowedInConsumer(fluid, KnownConsumer.CREATE_LIQUID_FUEL)) {
                continue;
            }

            FuelBalance.createLiquidFuel(profile, fluid)
                    .ifPresent(properties -> futures.add(DataProvider.saveStable(
                            output,
                            createFuelEntry(profile.fluidId(fluid), properties),
                            outputPathFor(fluid)
                    )));
        }

        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Create: Unified Fuels Create Liquid Fuel Compat";
    }

    /**
     * Nests the fluid's namespace as a directory, so namespace "a" with path "b" ends up at
     * data/create_unified_fuels/compat/a/b.json.
     */
    private ResourceLocation locationFor(KnownFluid fluid) {
        return ResourceLocation.fromNamespaceAndPath(
                "create_unified_fuels",
                fluid.namespace() + "/" + fluid.path()
        );
    }

    /**
     * Shared by the KnownFluid overload, which only supplies the location.
     */
    private Path outputPathFor(ResourceLocation location) {
        return compatPathProvider.json(location);
    }

    private Path outputPathFor(KnownFluid fluid) {
        return outputPathFor(locationFor(fluid));
    }

    private static JsonObject createFuelEntry(
            ResourceLocation fluidId,
            FuelBalance.CreateLiquidFuelProperties properties
    ) {
        JsonObject root = new JsonObject();
        // Keys here are camelCase, and the values are taken unchanged from the FuelBalance
        // properties record.
        root.addProperty("fluid", fluidId.toString());
        root.addProperty("burnTime", properties.burnTime());
        root.addProperty("superHeat", properties.superHeat());
        root.addProperty("amountConsumedPerTick", properties.amountConsumedPerTick());
        return root;
    }
}
