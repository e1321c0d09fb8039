/*
 * Builds fluid tag keys in the create_unified_fuels namespace: three fixed umbrella tags, one tag
 * per group, a fuels/ tag per group, and per-consumer tags by group or by single fluid. It also
 * splits FuelGroup into its default fuel and default process-fluid lists.
 */
package com.quarovio.createunifiedfuels.fuel;

import com.quarovio.createunifiedfuels.compat.KnownConsumer;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

public final class FuelTags {
    public static final TagKey<Fluid> FUELS = create("fuels");
    public static final TagKey<Fluid> PROCESS_FLUIDS = create("process_fluids");
    public static final TagKey<Fluid> ALL_KNOWN_FLUIDS = create("all_known_fluids");

    private FuelTags() {
    }

    public static TagKey<Fluid> group(FuelGroup group) {
        return create(group.id());
    }

    public static TagKey<Fluid> consumerGroup(KnownConsumer consumer, FuelGroup group) {
        // For a consumer with id x and DIESEL this is create_unified_fuels:consumers/x/diesel.
        return create("consumers/" + consumer.id() + "/" + group.id());
    }

    public static TagKey<Fluid> fuelGroup(FuelGroup group) {
        return create("fuels/" + group.id());
    }

    public static TagKey<Fluid> consumerFluid(KnownConsumer consumer, KnownFluid fluid) {
        // The fluid's namespace and path become two folders, which keeps fluids from different
        // mods apart.
        return create("consumers/" + consumer.id() + "/fluids/" + fluid.namespace() + "/" + fluid.path());
    }

    public static List<FuelGroup> defaultFuelGroups() {
        return Arrays.stream(FuelGroup.values())
                .filter(FuelGroup::fuelByDefault)
                .toList();
    }

    public static List<FuelGroup> defaultProcessFluidGroups() {
        // The complement of defaultFuelGroups, so the two lists together hold every group once, in
        // declaration order.
        return Arrays.stream(FuelGroup.values())
                .filter(group -> !group.fuelByDefault())
                .toList();
    }

    private static TagKey<Fluid> create(String path) {
        return TagKey.create(Registries.FLUID, ResourceLocation.fromNamespaceAndPath("create_unified_fuels", path));
    }
}
