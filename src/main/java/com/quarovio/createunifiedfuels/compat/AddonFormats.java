/*
 * Detects by reflection whether the installed Create: Liquid Fuel exposes its fuels in an older
 * format instead of a NeoForge data map, with no compile-time dependency on that mod.
 */
package com.quarovio.createunifiedfuels.compat;

import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public final class AddonFormats {
    private AddonFormats() {
    }

    public static boolean usesLegacyLiquidFuel() {
        if (!ModList.get().isLoaded("createliquidfuel")) {
            return false;
        }

        try {
            // The class is loaded without running its static initializers; a missing class or a
            // missing public DATA_MAP field counts as the legacy format.
            Class<?> fuels = Class.forName(
                    "com.forsteri.createliquidfuel.core.LiquidFuels",
                    false,
                    AddonFormats.class.getClassLoader());
            return !DataMapType.class.isAssignableFrom(fuels.getField("DATA_MAP").getType());
        } catch (ClassNotFoundException | NoSuchFieldException exception) {
            return true;
        }
    }
}
