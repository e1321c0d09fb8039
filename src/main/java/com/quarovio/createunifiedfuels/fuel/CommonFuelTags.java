/*
 * Fluid tag keys in the shared c namespace, one per common fuel or oil name, built once as
 * constants.
 */
package com.quarovio.createunifiedfuels.fuel;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

public final class CommonFuelTags {
    public static final TagKey<Fluid> DIESEL = create("diesel");
    public static final TagKey<Fluid> BIODIESEL = create("biodiesel");
    public static final TagKey<Fluid> GASOLINE = create("gasoline");
    public static final TagKey<Fluid> ETHANOL = create("ethanol");
    public static final TagKey<Fluid> BIOETHANOL = create("bioethanol");
    public static final TagKey<Fluid> BIOFUEL = create("biofuel");

    /**
     * This path is plantoil with no underscore, so it does not match the plant_oil group id and
     * cannot be built from it.
     */
    public static final TagKey<Fluid> PLANT_OIL = create("plantoil");
    public static final TagKey<Fluid> KEROSENE = create("kerosene");
    public static final TagKey<Fluid> LPG = create("lpg");
    public static final TagKey<Fluid> NAPHTHA = create("naphtha");
    public static final TagKey<Fluid> CRUDE_OIL = create("crude_oil");

    private CommonFuelTags() {
    }

    private static TagKey<Fluid> create(String path) {
        // Each key made here names a fluid tag such as c:diesel.
        return TagKey.create(Registries.FLUID, ResourceLocation.fromNamespaceAndPath("c", path));
    }
}
