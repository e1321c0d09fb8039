/*
 * Writes one fuel-type JSON file for each row of the fixed FUEL_TYPES table into the
 * createdieselgenerators/fuel_type data directory. run writes nothing when the diesel generators
 * consumer is disabled. Otherwise it skips any row whose group has no fuel for that consumer in
 * the profile. All engine numbers come from the constant table, not from FuelBalance, so the
 * profile decides only which rows are written and never their values. Each file points at the
 * group's consumer fluid tag and gives stats for normal, modular and huge engines plus a sound
 * pitch and a burner multiplier, behind a mod_loaded condition.
 */
package com.quarovio.createunifiedfuels.data.compat;

import com.quarovio.createunifiedfuels.compat.KnownConsumer;
import com.quarovio.createunifiedfuels.config.FuelCompatibilityProfile;
import com.quarovio.createunifiedfuels.fuel.FuelGroup;
import com.quarovio.createunifiedfuels.fuel.FuelTags;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

public final class CreateDieselGeneratorsFuelTypeProvider implements DataProvider {
    /**
     * Used both in the load condition and as the first segment of the output directory.
     */
    private static final String CDG_MOD_ID = "createdieselgenerators";

    private final PackOutput.PathProvider fuelTypePathProvider;
    private final FuelCompatibilityProfile profile;

    public CreateDieselGeneratorsFuelTypeProvider(PackOutput output) {
        this(output, FuelCompatibilityProfile.defaults());
    }

    public CreateDieselGeneratorsFuelTypeProvider(PackOutput output, FuelCompatibilityProfile profile) {
        // Combined with the create_unified_fuels namespace, this gives
        // data/create_unified_fuels/createdieselgenerators/fuel_type/<group id>.json.
        this.fuelTypePathProvider = output.createPathProvider(
                PackOutput.Target.DATA_PACK,
                CDG_MOD_ID + "/fuel_type"
        );
        this.profile = profile;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        List<CompletableFuture<?>> futures = new ArrayList<>();
        if (!profile.isConsumerEnabled(KnownConsumer.DIESEL_GENERATORS)) {
            return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
        }

        // Iterates the static table rather than profile.fuelGroups(), so a group without a row
        // here never gets a file, even when the profile enables it.
        for (CdgFuelType fuelType : FUEL_TYPES) {
            if (!profile.hasConsumerGroupFuel(KnownConsumer.DIESEL_GENERATORS, fuelType.group())) {
                continue;
            }

            futures.add(DataProvider.saveStable(
                    output,
                    createFuelType(fuelType),
                    fuelTypePathProvider.json(ResourceLocation.fromNamespaceAndPath(
                            "create_unified_fuels",
                            fuelType.group().id()
                    ))
            ));
        }

        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Create: Unified Fuels CDG Fuel Types";
    }

    private static JsonObject createFuelType(CdgFuelType fuelType) {
        JsonObject root = new JsonObject();
        root.add("neoforge:conditions", modLoadedCondition(CDG_MOD_ID));
        // The "#" prefix turns the tag location into a tag reference string of the form
        // "#namespace:path".
        root.addProperty("fluid", "#" + FuelTags.consumerGroup(
                KnownConsumer.DIESEL_GENERATORS,
                fuelType.group()
        ).location());
        // Each engine size gets its own object from the matching EngineStats of the row.
        root.add("normal", engineProperties(fuelType.normal()));
        root.add("modular", engineProperties(fuelType.modular()));
        root.add("huge", engineProperties(fuelType.huge()));
        root.addProperty("sound_pitch", fuelType.soundPitch());
        root.addProperty("burner_multiplier", fuelType.burnerMultiplier());
        return root;
    }

    private static JsonArray modLoadedCondition(String modId) {
        JsonObject condition = new JsonObject();
        condition.addProperty("type", "neoforge:mod_loaded");
        condition.addProperty("modid", modId);

        JsonArray conditions = new JsonArray();
        conditions.add(condition);
        return conditions;
    }

    /**
     * Writes the three values under the keys speed, strength and burn_rate, unchanged.
     */
    private static JsonObject engineProperties(double speed, double strength, double burnRate) {
        JsonObject properties = new JsonObject();
        properties.addProperty("speed", speed);
        properties.addProperty("strength", strength);
        properties.addProperty("burn_rate", burnRate);
        return properties;
    }

    /**
     * Unpacks the record into the three-double overload so that every size uses the same key
     * layout.
     */
    private static JsonObject engineProperties(EngineStats stats) {
        return engineProperties(stats.speed(), stats.strength(), stats.burnRate());
    }

    /**
     * One table row: the fuel group, one EngineStats for each engine size, and two scalar values
     * copied straight into the JSON.
     */
    private record CdgFuelType(
            FuelGroup group,
            EngineStats normal,
            EngineStats modular,
            EngineStats huge,
            double soundPitch,
            double burnerMultiplier
    ) {
    }

    /**
     * Per-engine-size values, written as given with no scaling.
     */
    private record EngineStats(double speed, double strength, double burnRate) {
    }

    /**
     * Normal and modular rows share speed 96 (2 × 48) and differ only in strength, while huge uses
     * speed 224 and the largest strength. Kerosene, for example, gives strengths of 5120, 7168 and
     * 14336. Every row uses burn rate 0.05. Kerosene has the highest strengths, then naphtha
     * (4608, 6144, 12288), then LPG (3584, 5120, 10240).
     */
    private static final List<CdgFuelType> FUEL_TYPES = List.of(
            new CdgFuelType(
                    FuelGroup.KEROSENE,
                    new EngineStats(2.0D * 48.0D, 2.0D * 2560.0D, 0.05D),
                    new EngineStats(2.0D * 48.0D, 2.0D * 3584.0D, 0.05D),
                    new EngineStats(224.0D, 2.0D * 7168.0D, 0.05D),
                    1.1D,
                    0.8D
            ),
            new CdgFuelType(
                    FuelGroup.LPG,
                    new EngineStats(2.0D * 48.0D, 2.0D * 1792.0D, 0.05D),
                    new EngineStats(2.0D * 48.0D, 2.0D * 2560.0D, 0.05D),
                    new EngineStats(224.0D, 2.0D * 5120.0D, 0.05D),
                    1.2D,
                    0.7D
            ),
            new CdgFuelType(
                    FuelGroup.NAPHTHA,
                    new EngineStats(2.0D * 48.0D, 2.0D * 2304.0D, 0.05D),
                    new EngineStats(2.0D * 48.0D, 2.0D * 3072.0D, 0.05D),
                    new EngineStats(224.0D, 2.0D * 6144.0D, 0.05D),
                    1.05D,
                    0.9D
            )
    );
}
