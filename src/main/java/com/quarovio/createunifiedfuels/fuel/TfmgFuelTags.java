/*
 * Holds fluid tag keys in the tfmg namespace that name its firebox and blast stove fuel tags,
 * built once when the class loads.
 */
package com.quarovio.createunifiedfuels.fuel;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

public final class TfmgFuelTags {
    /**
     * Both constants resolve to "tfmg:<path>" keys on the fluid registry.
     */
    public static final TagKey<Fluid> FIREBOX_FUEL = create("firebox_fuel");
    public static final TagKey<Fluid> BLAST_STOVE_FUEL = create("blast_stove_fuel");

    private TfmgFuelTags() {
    }

    /**
     * Private so tags can only be created here, always under the fixed "tfmg" namespace.
     */
    private static TagKey<Fluid> create(String path) {
        return TagKey.create(Registries.FLUID, ResourceLocation.fromNamespaceAndPath("tfmg", path));
    }
}
