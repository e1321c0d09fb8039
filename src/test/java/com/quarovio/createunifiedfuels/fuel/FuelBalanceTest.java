/*
 * Pins down FuelBalance's burn-time arithmetic: the rounding and clamping in scaledBurnTime, the
 * per-group values that each target method derives from the default balance, and how a server
 * config started through TestHost rescales one fluid and disables another.
 */
package com.quarovio.createunifiedfuels.fuel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quarovio.createunifiedfuels.TestHost;
import com.quarovio.createunifiedfuels.config.FuelCompatibilityProfile;
import com.quarovio.createunifiedfuels.fuel.FuelBalance.CreateLiquidFuelProperties;

import java.nio.file.Path;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FuelBalanceTest {
    @TempDir
    Path run;

    @Test
    void scaledBurnTimeRoundsAndClamps() {
        // 16_800 × 1.5 × 0.5 gives exactly 12_600. The next cases expect 2.5 to round up to 3, a
        // negative or NaN result to become 0, and 1e6 × 100 × 100 = 1e10 to be capped at
        // Integer.MAX_VALUE.
        assertEquals(12_600, FuelBalance.scaledBurnTime(16_800, 1.5, 0.5));
        assertEquals(3, FuelBalance.scaledBurnTime(5, 0.5, 1.0));
        assertEquals(0, FuelBalance.scaledBurnTime(-5, 1.0, 1.0));
        assertEquals(0, FuelBalance.scaledBurnTime(5, Double.NaN, 1.0));
        assertEquals(Integer.MAX_VALUE, FuelBalance.scaledBurnTime(1_000_000, 100.0, 100.0));
    }

    @Test
    void liquidFuelReducesTheBucketToWholeTicksAndMillibuckets() {
        assertEquals(Optional.of(new CreateLiquidFuelProperties(24, false, 5)), FuelBalance.createLiquidFuel(FuelGroup.PLANT_OIL));
        assertEquals(Optional.of(new CreateLiquidFuelProperties(24, true, 1)), FuelBalance.createLiquidFuel(FuelGroup.BIOETHANOL));
        // Crude oil is expected to give an empty result here rather than a zero-valued fuel.
        assertEquals(Optional.empty(), FuelBalance.createLiquidFuel(FuelGroup.CRUDE_OIL));
        assertEquals(Optional.of(2_800), FuelBalance.railwaysFuelTicks(FuelGroup.DIESEL));
        assertEquals(Optional.of(28_000), FuelBalance.createAdditionLiquidBurningTime(FuelGroup.DIESEL));
    }

    @Test
    void configuredBalanceScalesPerFluidAndStopsAtZero() throws Exception {
        TestHost host = new TestHost(run);
        // The keys are set before start("server"), and fromConfig is called only after the host
        // has started with them.
        host.config(
                "known_fluids.tfmg.diesel.multiplier", 0.5,
                "fuel_balance.gasoline.burn_time", 4,
                "fuel_balance.lpg.burn_time", 0);
        host.start("server");
        FuelCompatibilityProfile profile = FuelCompatibilityProfile.fromConfig();

        assertEquals(Optional.of(new CreateLiquidFuelProperties(14, false, 1)), FuelBalance.createLiquidFuel(profile, KnownFluid.TFMG_DIESEL));
        assertEquals(Optional.of(1), FuelBalance.railwaysFuelTicks(profile, FuelGroup.GASOLINE));
        // A burn_time of 0 makes each target method give empty instead of a zero-length fuel.
        assertEquals(Optional.empty(), FuelBalance.railwaysFuelTicks(profile, FuelGroup.LPG));
        assertEquals(Optional.empty(), FuelBalance.createAdditionLiquidBurningTime(profile, FuelGroup.LPG));
        assertEquals(Optional.empty(), FuelBalance.createLiquidFuel(profile, FuelGroup.LPG));
    }
}
