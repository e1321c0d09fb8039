/*
 * Decides whether a known fluid works with a consumer by default. A fluid not marked as fuel in
 * its source is never compatible. The three Petrochem consumers each accept only five default
 * groups, the same sets as the Petrochem recipe families. Every other consumer accepts any source
 * fuel.
 */
package com.quarovio.createunifiedfuels.compat;

import com.quarovio.createunifiedfuels.fuel.KnownFluid;

public final class KnownCompatibilityDefaults {
    private KnownCompatibilityDefaults() {
    }

    public static boolean isCompatibleByDefault(KnownFluid fluid, KnownConsumer consumer) {
        if (!fluid.fuelInSourceByDefault()) return false;

        return switch (consumer) {
            // Matches on the fluid's default group. For example, a BIODIESEL fluid is accepted by
            // the diesel engine but rejected by the gasoline engine and the turbine.
            case PETROCHEM_DIESEL_ENGINE -> switch (fluid.defaultGroup()) {
                case DIESEL,
                     BIODIESEL,
                     PLANT_OIL,
                     CREOSOTE,
                     FUEL_OIL -> true;
                default -> false;
            };

            case PETROCHEM_GASOLINE_ENGINE -> switch (fluid.defaultGroup()) {
                case GASOLINE,
                     ETHANOL,
                     BIOETHANOL,
                     KEROSENE,
                     NAPHTHA -> true;
                default -> false;
            };

            case PETROCHEM_TURBINE -> switch (fluid.defaultGroup()) {
                case LPG,
                     BUTANE,
                     PROPANE,
                     HYDROGEN,
                     FURNACE_GAS -> true;
                default -> false;
            };

            default -> true;
        };
    }
}
