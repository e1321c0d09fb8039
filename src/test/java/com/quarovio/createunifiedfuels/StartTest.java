/*
 * Starts the mod through TestHost in server mode over a temporary run folder, then checks the
 * startup log text and the common TOML config file that the start writes. Edits made with
 * TestHost.config only take effect on the next start() call. FuelCompatibilityProfile.fromConfig()
 * and the static CreateUnifiedFuelsConfig accessors reflect whichever start ran last, so each read
 * comes after the start it depends on. The tests cover the summary, the override warnings, the
 * first write of the file with later edits, and the reset of invalid values.
 */
package com.quarovio.createunifiedfuels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarovio.createunifiedfuels.config.CreateUnifiedFuelsConfig;
import com.quarovio.createunifiedfuels.config.FuelCompatibilityProfile;
import com.quarovio.createunifiedfuels.fuel.FuelGroup;
import com.quarovio.createunifiedfuels.fuel.KnownFluid;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 1 and 2: the start's summary and warnings, and the config file.
 */
class StartTest {
    /**
     * JUnit gives each test method a new empty folder, so the config file never exists when a test
     * begins and the first start writes it with defaults.
     */
    @TempDir
    Path run;

    @Test
    void startLogsTheSummary() throws Exception {
        // No edits come before this start, so the output shows the default profile.
        String output = new TestHost(run).start("server");

        assertTrue(output.contains("Create: Unified Fuels 1.0.0 loaded."), output);
        assertTrue(output.contains("Fuel groups: fuel_oil [fuel], refinery_intermediate [process],"), output);
        assertTrue(output.contains("Supported optional mods: petrochem (SOURCE_AND_CONSUMER),"), output);
        // The expected count comes from the enum itself, so it stays correct when KnownFluid
        // constants are added or removed.
        assertTrue(output.contains("Known fluid entries configured: " + KnownFluid.values().length), output);
    }

    @Test
    void overrideWarningsComeWithoutTheSummary() throws Exception {
        TestHost host = new TestHost(run);
        // config() first runs a start of its own to create the missing file, then writes both
        // keys: the summary goes off, and crude_oil, a process group in the default profile, asks
        // to be fuel.
        host.config("core_settings.log_startup_summary", false, "fuel_balance.crude_oil.fuel_enabled", true);

        String asked = host.start("server");
        // Without the summary, the override warning must still be printed; its "requested" wording
        // shows that only the first switch is set.
        assertFalse(asked.contains("Fuel groups:"), asked);
        assertTrue(asked.contains("Fuel group 'crude_oil' requested fuel_enabled=true"), asked);

        // The second switch is added on top of fuel_enabled, which stays in the file because
        // config() rewrites the parsed file rather than starting from defaults.
        host.config("fuel_balance.crude_oil.allow_non_original_fuel", true);
        String confirmed = host.start("server");
        assertTrue(confirmed.contains("Fuel group 'crude_oil' is not fuel in its default role"), confirmed);
        // Both switches together make the profile built from the last start treat crude oil as
        // fuel.
        assertTrue(FuelCompatibilityProfile.fromConfig().isGroupAllowedAsFuel(FuelGroup.CRUDE_OIL));
    }

    @Test
    void firstStartWritesTheConfigAndEditsTakeEffect() throws Exception {
        TestHost host = new TestHost(run);
        host.start("server");
        // This is the same path that TestHost.config edits, resolved against the run folder.
        String written = Files.readString(run.resolve("config/create_unified_fuels-common.toml"));
        for (String section : new String[] {"core_settings", "supported_addons", "fuel_balance", "known_fluids", "unsafe_overrides"}) {
            assertTrue(written.contains("[" + section + "]"), section);
        }
        // 28000 is diesel's default burn time per bucket, which other tests expect as well.
        assertEquals(28_000, FuelCompatibilityProfile.fromConfig().bucketBurnTime(FuelGroup.DIESEL));

        // The group burn time and a per-fluid multiplier are changed together, in one rewrite of
        // the file.
        host.config("fuel_balance.diesel.burn_time", 56_000, "known_fluids.tfmg.diesel.multiplier", 0.5);
        host.start("server");
        assertEquals(56_000, FuelCompatibilityProfile.fromConfig().bucketBurnTime(FuelGroup.DIESEL));
        // The TFMG diesel entry's configured burn time equals the group's 56000 scaled by the 0.5
        // multiplier.
        assertEquals(28_000, CreateUnifiedFuelsConfig.configuredBurnTime(KnownFluid.TFMG_DIESEL));
    }

    @Test
    void invalidValuesAreResetToTheirDefaults() throws Exception {
        TestHost host = new TestHost(run);
        // Four bad values are written: an unknown group name, a deny list holding an id with
        // capitals (not a valid resource location), a burn time out of range, and an unknown heat
        // tier.
        host.config(
                "known_fluids.tfmg.diesel.group", "no_such_group",
                "unsafe_overrides.tfmg_deny_fluids", "tfmg:diesel Not:Valid",
                "fuel_balance.diesel.burn_time", 2_000_000,
                "fuel_balance.diesel.heat_tier", "HOTTEST");

        String output = host.start("server");

        // Each reset is logged with the key, the rejected value and the default it fell back to.
        assertTrue(output.contains("known_fluids.tfmg.diesel.group was no_such_group; reset to its default, diesel"), output);
        assertEquals(FuelGroup.DIESEL, CreateUnifiedFuelsConfig.configuredGroup(KnownFluid.TFMG_DIESEL));
        // The deny list is reset as a whole, so the valid tfmg:diesel entry next to the bad token
        // is dropped too.
        assertEquals("", CreateUnifiedFuelsConfig.COMPATIBILITY_OVERRIDES.get(
                com.quarovio.createunifiedfuels.compat.KnownConsumer.TFMG).denyFluids().get());
        // The rejected 2000000 leaves the default 28000 in force.
        assertEquals(28_000, FuelCompatibilityProfile.fromConfig().bucketBurnTime(FuelGroup.DIESEL));
        String saved = Files.readString(run.resolve("config/create_unified_fuels-common.toml"));
        // The defaults are saved back into the file, so no rejected value survives into the next
        // start.
        assertFalse(saved.contains("no_such_group") || saved.contains("HOTTEST") || saved.contains("2000000"), saved);
    }
}
