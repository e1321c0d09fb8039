/*
 * Holds the create_sa namespace and the one fluid tag key defined in it, create_sa:fuel_fluid.
 */
package com.quarovio.createunifiedfuels.fuel;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

public final class CreateStuffAdditionsFuelTags {
    public static final String MOD_ID = "create_sa";
    public static final TagKey<Fluid> FUEL_FLUID = create("fuel_fluid");

    private CreateStuffAdditionsFuelTags() {
    }

    /**
     * Builds keys under MOD_ID so the namespace is written in one place.
     */
    private static TagKey<Fluid> create(String path) {
        return TagKey.create(Registries.FLUID, ResourceLocation.fromNamespaceAndPath(MOD_ID, path));
    }
}
