/*
 * Turns the burn settings a fuel profile holds for groups and fluids into the numbers each
 * consumer format expects. Each conversion first asks the profile whether the group or fluid may
 * be fuel, then reads its bucket burn time. It returns empty when fuel is not allowed or that time
 * is not positive. Overloads without a profile use the default profile.
 */
package com.quarovio.createunifiedfuels.fuel;

import com.quarovio.createunifiedfuels.config.FuelCompatibilityProfile;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public final class FuelBalance {
    private static final int MILLIBUCKETS_PER_BUCKET = 1000;
    private static final int RAILWAYS_DRAIN_AMOUNT_MILLIBUCKETS = 100;

    private FuelBalance() {
    }

    public static int scaledBurnTime(
            int baseTicks,
            double groupMultiplier,
            double fluidMultiplier
    ) {
        double ticks = baseTicks * groupMultiplier * fluidMultiplier;
        // The negated test also catches NaN, so zero, negative and NaN products all give 0.
        if (!(ticks > 0.0)) {
            return 0;
        }

        // Rounds, then caps at Integer.MAX_VALUE; for example 1000 × 1.5 × 0.5 gives 750.
        return (int) Math.min(Integer.MAX_VALUE, Math.round(ticks));
    }

    public static List<FuelGroup> defaultFuelGroups() {
        return Arrays.stream(FuelGroup.values())
                .filter(FuelGroup::fuelByDefault)
                .toList();
    }

    public static Optional<CreateLiquidFuelProperties> createLiquidFuel(FuelGroup group) {
        return createLiquidFuel(FuelCompatibilityProfile.defaults(), group);
    }

    public static Optional<CreateLiquidFuelProperties> createLiquidFuel(FuelCompatibilityProfile profile, FuelGroup group) {
        if (!profile.isGroupAllowedAsFuel(group)) {
            return Optional.empty();
        }

        return createLiquidFuelProperties(
                profile.bucketBurnTime(group),
                profile.heatTier(group)
        );
    }

    public static Optional<CreateLiquidFuelProperties> createLiquidFuel(FuelCompatibilityProfile profile, KnownFluid fluid) {
        if (!profile.isKnownFluidAllowedAsFuel(fluid)) {
            return Optional.empty();
        }

        return createLiquidFuelProperties(
                profile.bucketBurnTime(fluid),
                profile.heatTier(fluid)
        );
    }

    private static Optional<CreateLiquidFuelProperties> createLiquidFuelProperties(int bucketBurnTime, HeatTier heatTier) {
        if (bucketBurnTime <= 0) {
            return Optional.empty();
        }

        // Picks the smallest per-tick amount for which burnTime times amount equals the bucket
        // time over a 1000 mB bucket: 16800 has gcd 200 with 1000, giving 5 mB per tick and 84
        // ticks, while 28000 gives 1 mB and 28 ticks.
        int amountConsumedPerTick = MILLIBUCKETS_PER_BUCKET / greatestCommonDivisor(bucketBurnTime, MILLIBUCKETS_PER_BUCKET);
        // The division is exact because the bucket time is a multiple of the gcd, so the result
        // equals the bucket time divided by the gcd.
        int burnTime = Math.toIntExact((long) bucketBurnTime * amountConsumedPerTick / MILLIBUCKETS_PER_BUCKET);
        return Optional.of(new CreateLiquidFuelProperties(
                burnTime,
                heatTier == HeatTier.SUPERHEATED,
                amountConsumedPerTick
        ));
    }

    private static int greatestCommonDivisor(int left, int right) {
        int a = Math.abs(left);
        int b = Math.abs(right);
        while (b != 0) {
            int remainder = a % b;
            a = b;
            b = remainder;
        }
        // Falling back to 1 when both inputs are zero keeps callers from dividing by zero.
        return a == 0 ? 1 : a;
    }

    public static Optional<Integer> railwaysFuelTicks(FuelGroup group) {
        return railwaysFuelTicks(FuelCompatibilityProfile.defaults(), group);
    }

    public static Optional<Integer> railwaysFuelTicks(FuelCompatibilityProfile profile, FuelGroup group) {
        if (!profile.isGroupAllowedAsFuel(group)) {
            return Optional.empty();
        }

        int drainsPerBucket = MILLIBUCKETS_PER_BUCKET / RAILWAYS_DRAIN_AMOUNT_MILLIBUCKETS;
        int bucketBurnTime = profile.bucketBurnTime(group);
        if (bucketBurnTime <= 0) {
            return Optional.empty();
        }

        // Ten drains of 100 mB make a bucket, so each drain gets a tenth of the bucket time, at
        // least 1: 28000 gives 2800, and 4 would round to 0 and become 1.
        return Optional.of(Math.max(1, (int) Math.round((double) bucketBurnTime / drainsPerBucket)));
    }

    public static Optional<Integer> createAdditionLiquidBurningTime(FuelGroup group) {
        return createAdditionLiquidBurningTime(FuelCompatibilityProfile.defaults(), group);
    }

    public static Optional<Integer> createAdditionLiquidBurningTime(FuelCompatibilityProfile profile, FuelGroup group) {
        if (!profile.isGroupAllowedAsFuel(group)) {
            return Optional.empty();
        }

        int bucketBurnTime = profile.bucketBurnTime(group);
        // This format takes the bucket burn time unchanged.
        return bucketBurnTime > 0 ? Optional.of(bucketBurnTime) : Optional.empty();
    }

    public record CreateLiquidFuelProperties(int burnTime, boolean superHeat, int amountConsumedPerTick) {
    }
}
