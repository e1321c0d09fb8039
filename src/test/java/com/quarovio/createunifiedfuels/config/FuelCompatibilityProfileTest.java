/*
 * Checks FuelCompatibilityProfile in two ways: first the built-in defaults() without any host,
 * then the profile that fromConfig() builds after config edits and a server start. The checks
 * cover the split of groups into fuel and process groups, which known fluids each consumer takes
 * and in what order, remapped groups and ids, disabled groups, and the global compatibility
 * switch.
 */
package com.quarovio.createunifiedfuels.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarovio.createunifiedfuels.TestHost;
import com.quarovio.createunifiedfuels.compat.KnownConsumer;
import com.quarovio.createunifiedfuels.fuel.FuelGroup;
import com.quarovio.createunifiedfuels.fuel.KnownFluid;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FuelCompatibilityProfileTest {
    @TempDir
    Path run;

    @Test
    void defaultsSplitGroupsIntoFuelAndProcessAndFollowTheConsumerFamilies() {
        // defaults() needs no started host, so this test creates no TestHost.
        FuelCompatibilityProfile profile = FuelCompatibilityProfile.defaults();

        // The fuel and process lists together are as long as FuelGroup has constants.
        List<FuelGroup> all = new ArrayList<>(profile.fuelGroups());
        all.addAll(profile.processFluidGroups());
        assertEquals(FuelGroup.values().length, all.size());
        assertTrue(profile.processFluidGroups().contains(FuelGroup.CRUDE_OIL));

        assertTrue(profile.isKnownFluidAllowedInConsumer(KnownFluid.TFMG_DIESEL, KnownConsumer.PETROCHEM_DIESEL_ENGINE));
        assertFalse(profile.isKnownFluidAllowedInConsumer(KnownFluid.TFMG_GASOLINE, KnownConsumer.PETROCHEM_DIESEL_ENGINE));
        assertFalse(profile.isKnownFluidAllowedInConsumer(KnownFluid.PETROCHEM_PETROLEUM, KnownConsumer.TFMG));
        // The list must match in this order, so TFMG's diesel consumer also takes the other mods'
        // diesel entries, with its own last.
        assertEquals(List.of(KnownFluid.PETROCHEM_DIESEL, KnownFluid.CDG_DIESEL, KnownFluid.TFMG_DIESEL),
                profile.knownFluidsForConsumer(KnownConsumer.TFMG, FuelGroup.DIESEL));
    }

    @Test
    void configDrivesGroupsIdsAndSwitches() throws Exception {
        TestHost host = new TestHost(run);
        // TFMG diesel is moved to the gasoline group, TFMG kerosene is given another id, and the
        // naphtha group is disabled.
        host.config(
                "known_fluids.tfmg.diesel.group", "gasoline",
                "known_fluids.tfmg.kerosene.fluid_id", "othermod:kerosene",
                "fuel_balance.naphtha.enabled", false);
        host.start("server");
        FuelCompatibilityProfile profile = FuelCompatibilityProfile.fromConfig();

        assertEquals(FuelGroup.GASOLINE, profile.group(KnownFluid.TFMG_DIESEL));
        assertTrue(profile.knownFluidsForConsumer(KnownConsumer.TFMG, FuelGroup.GASOLINE).contains(KnownFluid.TFMG_DIESEL));
        assertEquals(ResourceLocation.parse("othermod:kerosene"), profile.fluidId(KnownFluid.TFMG_KEROSENE));
        // A remapped fluid has no flowing id.
        assertEquals(Optional.empty(), profile.flowingFluidId(KnownFluid.TFMG_KEROSENE));
        // A disabled group takes its fluids out, and out of fuel.
        assertFalse(profile.enabledKnownFluids().contains(KnownFluid.TFMG_NAPHTHA));
        assertFalse(profile.isKnownFluidAllowedAsFuel(KnownFluid.TFMG_NAPHTHA));
        assertFalse(profile.fuelGroups().contains(FuelGroup.NAPHTHA) || profile.processFluidGroups().contains(FuelGroup.NAPHTHA));

        // Turning off the global switch disables each consumer and refuses fluids that the
        // defaults allow.
        host.config("core_settings.enable_compatibility", false);
        host.start("server");
        FuelCompatibilityProfile off = FuelCompatibilityProfile.fromConfig();
        assertFalse(off.isConsumerEnabled(KnownConsumer.TFMG));
        assertFalse(off.isKnownFluidAllowedInConsumer(KnownFluid.TFMG_GASOLINE, KnownConsumer.TFMG));
    }
}
