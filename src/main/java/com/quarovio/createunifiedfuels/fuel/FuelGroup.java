/*
 * Lists the fluid categories fluids are sorted into, each with a string id and its defaults:
 * whether it counts as fuel, a burn time, an efficiency multiplier and a heat tier. Groups that
 * are not fuel by default carry a burn time of 0 and HeatTier.NONE.
 */
package com.quarovio.createunifiedfuels.fuel;

import java.util.Arrays;
import java.util.Optional;

public enum FuelGroup {
    /**
     * All entries use an efficiency multiplier of 1.0.
     */
    FUEL_OIL("fuel_oil", true, 16_800, 1.0, HeatTier.REGULAR),
    REFINERY_INTERMEDIATE("refinery_intermediate", false, 0, 1.0, HeatTier.NONE),
    PROCESS_CHEMICAL("process_chemical", false, 0, 1.0, HeatTier.NONE),
    STEAM("steam", false, 0, 1.0, HeatTier.NONE),
    DIESEL("diesel", true, 28_000, 1.0, HeatTier.REGULAR),
    BIODIESEL("biodiesel", true, 22_000, 1.0, HeatTier.REGULAR),
    GASOLINE("gasoline", true, 24_000, 1.0, HeatTier.REGULAR),
    ETHANOL("ethanol", true, 8_000, 1.0, HeatTier.REGULAR),
    /**
     * BIOETHANOL and KEROSENE are the only entries whose default tier is SUPERHEATED.
     */
    BIOETHANOL("bioethanol", true, 24_000, 1.0, HeatTier.SUPERHEATED),
    PLANT_OIL("plant_oil", true, 4_800, 1.0, HeatTier.REGULAR),
    KEROSENE("kerosene", true, 26_000, 1.0, HeatTier.SUPERHEATED),
    LPG("lpg", true, 16_000, 1.0, HeatTier.REGULAR),
    NAPHTHA("naphtha", true, 20_000, 1.0, HeatTier.REGULAR),
    CREOSOTE("creosote", true, 4_800, 1.0, HeatTier.REGULAR),
    FURNACE_GAS("furnace_gas", true, 4_000, 1.0, HeatTier.REGULAR),
    BUTANE("butane", true, 16_000, 1.0, HeatTier.REGULAR),
    PROPANE("propane", true, 16_000, 1.0, HeatTier.REGULAR),
    HYDROGEN("hydrogen", true, 12_000, 1.0, HeatTier.REGULAR),
    CRUDE_OIL("crude_oil", false, 0, 1.0, HeatTier.NONE),
    HEAVY_OIL("heavy_oil", false, 0, 1.0, HeatTier.NONE),
    LUBRICANT("lubricant", false, 0, 1.0, HeatTier.NONE);

    /**
     * Lower-case id used as a fluid tag path by FuelTags and as the lookup key for byId, which
     * returns the first match, so ids need to stay unique.
     */
    private final String id;
    private final boolean fuelByDefault;
    private final int defaultBurnTime;
    private final double defaultEfficiencyMultiplier;
    private final HeatTier defaultHeatTier;

    FuelGroup(
            String id,
            boolean fuelByDefault,
            int defaultBurnTime,
            double defaultEfficiencyMultiplier,
            HeatTier defaultHeatTier
    ) {
        this.id = id;
        this.fuelByDefault = fuelByDefault;
        this.defaultBurnTime = defaultBurnTime;
        this.defaultEfficiencyMultiplier = defaultEfficiencyMultiplier;
        this.defaultHeatTier = defaultHeatTier;
    }

    public String id() {
        return id;
    }

    public boolean fuelByDefault() {
        return fuelByDefault;
    }

    public int defaultBurnTime() {
        return defaultBurnTime;
    }

    public double defaultEfficiencyMultiplier() {
        return defaultEfficiencyMultiplier;
    }

    public HeatTier defaultHeatTier() {
        return defaultHeatTier;
    }

    /**
     * Linear, case-sensitive search over all values; an unknown or null id yields an empty
     * Optional.
     */
    public static Optional<FuelGroup> byId(String id) {
        return Arrays.stream(values())
                .filter(group -> group.id.equals(id))
                .findFirst();
    }
}
