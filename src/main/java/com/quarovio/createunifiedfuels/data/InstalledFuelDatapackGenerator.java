/*
 * Builds the full set of generated datapack files, as bytes keyed by resource location, for the
 * mods present in the running game. The base generator gets the profile, the legacy liquid fuel
 * format flag and a check against the fluid registry. The Create Liquid Fuel data map is then
 * dropped when that mod is not loaded, and three addon compat classes add their own files to the
 * same map before it is returned.
 */
package com.quarovio.createunifiedfuels.data;

import com.quarovio.createunifiedfuels.compat.AddonFormats;
import com.quarovio.createunifiedfuels.compat.CraftsAdditionDatapackCompat;
import com.quarovio.createunifiedfuels.compat.PetrochemDatapackCompat;
import com.quarovio.createunifiedfuels.compat.tfmg.TfmgDatapackCompat;
import com.quarovio.createunifiedfuels.config.FuelCompatibilityProfile;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

public final class InstalledFuelDatapackGenerator {
    private InstalledFuelDatapackGenerator() {
    }

    public static Map<ResourceLocation, byte[]> generate(FuelCompatibilityProfile profile) {
        Map<ResourceLocation, byte[]> resources = FuelDatapackGenerator.generate(
                profile,
                AddonFormats.usesLegacyLiquidFuel(),
                BuiltInRegistries.FLUID::containsKey
        );

        if (!ModList.get().isLoaded("createliquidfuel")) {
            resources.remove(ResourceLocation.parse("createliquidfuel:data_maps/fluid/liquid_fuel.json"));
        }

        TfmgDatapackCompat.addResources(resources, profile);
        CraftsAdditionDatapackCompat.addResources(resources, profile);
        PetrochemDatapackCompat.addResources(resources, profile);

        return resources;
    }
}
