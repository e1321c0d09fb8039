/*
 * Builds and queries one fixed set of fuel compatibility settings, made either from built-in
 * defaults or from the current config values. It covers settings per fuel group, per known fluid
 * and per consumer, plus a fluid-by-consumer compatibility matrix. The permission checks are
 * layered: a fluid may be used as fuel only if its own flags and its group's flags allow it, and a
 * consumer check also requires the global compatibility switch. isKnownFluidAllowedInConsumer
 * combines both checks and then consults the matrix. Burn time and heat tier come from the fluid's
 * configured group, with enum defaults used wherever a map has no entry.
 */
package com.quarovio.createunifiedfuels.config;

import com.quarovio.createunifiedfuels.compat.KnownCompatibilityDefaults;
import com.quarovio.createunifiedfuels.compat.KnownConsumer;
import com.quarovio.createunifiedfuels.fuel.FuelBalance;
import com.quarovio.createunifiedfuels.fuel.FuelGroup;
import com.quarovio.createunifiedfuels.fuel.HeatTier;
import com.quarovio.createunifiedfuels.fuel.KnownFluid;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class FuelCompatibilityProfile {
    private final boolean compatibilityEnabled;
    private final boolean liveDatapackExportEnabled;
    private final EnumMap<FuelGroup, FuelGroupSettings> fuelGroups;
    private final EnumMap<KnownFluid, KnownFluidSettings> knownFluids;
    private final EnumMap<KnownConsumer, ConsumerSettings> consumers;
    /**
     * Outer key is the fluid and inner key the consumer; a missing row, a missing cell or a null
     * cell all count as incompatible in isKnownFluidAllowedInConsumer.
     */
    private final EnumMap<KnownFluid, EnumMap<KnownConsumer, Boolean>> compatibilityMatrix;

    private FuelCompatibilityProfile(
            boolean compatibilityEnabled,
            boolean liveDatapackExportEnabled,
            EnumMap<FuelGroup, FuelGroupSettings> fuelGroups,
            EnumMap<KnownFluid, KnownFluidSettings> knownFluids,
            EnumMap<KnownConsumer, ConsumerSettings> consumers,
            EnumMap<KnownFluid, EnumMap<KnownConsumer, Boolean>> compatibilityMatrix
    ) {
        this.compatibilityEnabled = compatibilityEnabled;
        this.liveDatapackExportEnabled = liveDatapackExportEnabled;
        // Copies the maps so that later edits to the caller's maps cannot change this profile; the
        // records stored in them are immutable.
        this.fuelGroups = new EnumMap<>(fuelGroups);
        this.knownFluids = new EnumMap<>(knownFluids);
        this.consumers = new EnumMap<>(consumers);
        // The matrix needs a per-row copy, because a plain EnumMap copy would still share the
        // caller's inner consumer maps.
        this.compatibilityMatrix = copyCompatibilityMatrix(compatibilityMatrix);
    }

    /**
     * Fills an entry for every enum constant and turns on both global switches, with matrix cells
     * taken from KnownCompatibilityDefaults.
     */
    public static FuelCompatibilityProfile defaults() {
        var fuelGroups = new EnumMap<FuelGroup, FuelGroupSettings>(FuelGroup.class);
        for (FuelGroup group : FuelGroup.values()) {
            fuelGroups.put(group, FuelGroupSettings.defaults(group));
        }
        var knownFluids = new EnumMap<KnownFluid, KnownFluidSettings>(KnownFluid.class);
        for (KnownFluid fluid : KnownFluid.values()) {
            knownFluids.put(fluid, KnownFluidSettings.defaults(fluid));
        }
        var consumers = new EnumMap<KnownConsumer, ConsumerSettings>(KnownConsumer.class);
        for (KnownConsumer consumer : KnownConsumer.values()) {
            consumers.put(consumer, ConsumerSettings.defaults());
        }
        var compatibilityMatrix = new EnumMap<KnownFluid, EnumMap<KnownConsumer, Boolean>>(KnownFluid.class);
        for (KnownFluid fluid : KnownFluid.values()) {
            var consumerValues = new EnumMap<KnownConsumer, Boolean>(KnownConsumer.class);
            for (KnownConsumer consumer : KnownConsumer.values()) {
                consumerValues.put(
                        consumer,
                        KnownCompatibilityDefaults.isCompatibleByDefault(fluid, consumer)
                );
            }
            compatibilityMatrix.put(fluid, consumerValues);
        }
        return new FuelCompatibilityProfile(true, true, fuelGroups, knownFluids, consumers, compatibilityMatrix);
    }

    /**
     * Reads every config value once, at call time, so later config edits only take effect in a
     * newly built profile; groups and fluids without a config entry fall back to their defaults.
     */
    public static FuelCompatibilityProfile fromConfig() {
        var fuelGroups = new EnumMap<FuelGroup, FuelGroupSettings>(FuelGroup.class);
        for (FuelGroup group : FuelGroup.values()) {
            var config = CreateUnifiedFuelsConfig.FUEL_GROUPS.get(group);
            if (config == null) {
                fuelGroups.put(group, FuelGroupSettings.defaults(group));
            } else {
                fuelGroups.put(group, new FuelGroupSettings(
                        config.enabled().get(),
                        config.fuelEnabled().get(),
                        config.allowNonOriginalFuel().get(),
                        config.burnTime().get(),
                        config.efficiencyMultiplier().get(),
                        config.heatTier().get()
                ));
            }
        }

        var knownFluids = new EnumMap<KnownFluid, KnownFluidSettings>(KnownFluid.class);
        for (KnownFluid fluid : KnownFluid.values()) {
            var config = CreateUnifiedFuelsConfig.KNOWN_FLUIDS.get(fluid);
            if (config == null) {
                knownFluids.put(fluid, KnownFluidSettings.defaults(fluid));
            } else {
                // tryParse returns null for a malformed id, and in that case the fluid's built-in
                // location is used instead.
                var parsedFluidId = ResourceLocation.tryParse(config.fluidId().get());
                // An unknown group id falls back to the fluid's default group rather than failing.
                var group = FuelGroup.byId(config.group().get()).orElse(fluid.defaultGroup());
                knownFluids.put(fluid, new KnownFluidSettings(
                        parsedFluidId == null ? fluid.resourceLocation() : parsedFluidId,
                        config.enabled().get(),
                        group,
                        config.fuelEnabled().get(),
                        config.allowNonOriginalFuel().get(),
                        config.multiplier().get()
                ));
            }
        }

        var consumers = new EnumMap<KnownConsumer, ConsumerSettings>(KnownConsumer.class);
        for (KnownConsumer consumer : KnownConsumer.values()) {
            var config = CreateUnifiedFuelsConfig.CONSUMERS.get(consumer);
            // A consumer with no config entry counts as enabled, but only while the global
            // compatibility switch is on.
            consumers.put(consumer, new ConsumerSettings(
                    CreateUnifiedFuelsConfig.ENABLE_COMPATIBILITY.get() && (config == null || config.enabled().get())
            ));
        }

        var compatibilityMatrix = new EnumMap<KnownFluid, EnumMap<KnownConsumer, Boolean>>(KnownFluid.class);
        for (KnownFluid fluid : KnownFluid.values()) {
            var consumerValues = new EnumMap<KnownConsumer, Boolean>(KnownConsumer.class);
            for (KnownConsumer consumer : KnownConsumer.values()) {
                consumerValues.put(consumer, CreateUnifiedFuelsConfig.configuredCompatibility(fluid, consumer));
            }
            compatibilityMatrix.put(fluid, consumerValues);
        }

        return new FuelCompatibilityProfile(
                CreateUnifiedFuelsConfig.ENABLE_COMPATIBILITY.get(),
                CreateUnifiedFuelsConfig.ENABLE_LIVE_DATAPACK_EXPORT.get(),
                fuelGroups,
                knownFluids,
                consumers,
                compatibilityMatrix
        );
    }

    public boolean isCompatibilityEnabled() {
        return compatibilityEnabled;
    }

    public boolean isLiveDatapackExportEnabled() {
        return liveDatapackExportEnabled;
    }

    /**
     * Returns false for an unmapped consumer and whenever global compatibility is off, whatever
     * the consumer's own flag says.
     */
    public boolean isConsumerEnabled(KnownConsumer consumer) {
        var settings = consumers.get(consumer);
        return compatibilityEnabled && settings != null && settings.enabled();
    }

    public boolean isGroupEnabled(FuelGroup group) {
        var settings = fuelGroups.get(group);
        return settings != null && settings.enabled();
    }

    /**
     * A group that is not fuel by default needs allowNonOriginalFuel as well. For example,
     * enabled=true, fuelEnabled=true and allowNonOriginalFuel=false give false for such a group,
     * but true for a group that is fuel by default.
     */
    public boolean isGroupAllowedAsFuel(FuelGroup group) {
        var settings = fuelGroups.get(group);
        return settings != null
                && settings.enabled()
                && settings.fuelEnabled()
                && (group.fuelByDefault() || settings.allowNonOriginalFuel());
    }

    /**
     * Disabling a group hides every fluid whose configured group it is, even if the fluid's own
     * flag is on.
     */
    public boolean isKnownFluidEnabled(KnownFluid fluid) {
        var settings = knownFluids.get(fluid);
        return settings != null
                && settings.enabled()
                && isGroupEnabled(settings.group());
    }

    /**
     * Uses the same pattern as the group check but with the fluid's own defaults and flags, and
     * also requires the fluid's configured group to pass isGroupAllowedAsFuel.
     */
    public boolean isKnownFluidAllowedAsFuel(KnownFluid fluid) {
        var settings = knownFluids.get(fluid);
        return settings != null
                && settings.enabled()
                && settings.fuelEnabled()
                && (fluid.fuelInSourceByDefault() || settings.allowNonOriginalFuel())
                && isGroupAllowedAsFuel(settings.group());
    }

    public boolean isKnownFluidAllowedInConsumer(KnownFluid fluid, KnownConsumer consumer) {
        // The consumer and fuel checks come first, so a true matrix cell cannot bring back a
        // disabled consumer, fluid or group.
        if (!isConsumerEnabled(consumer) || !isKnownFluidAllowedAsFuel(fluid)) {
            return false;
        }
        var consumerValues = compatibilityMatrix.get(fluid);
        return consumerValues != null && Boolean.TRUE.equals(consumerValues.get(consumer));
    }

    /**
     * True when at least one fluid assigned to this group passes every check for the consumer.
     */
    public boolean hasConsumerGroupFuel(KnownConsumer consumer, FuelGroup group) {
        return !knownFluidsForConsumer(consumer, group).isEmpty();
    }

    public List<FuelGroup> enabledGroups() {
        return Arrays.stream(FuelGroup.values())
                .filter(this::isGroupEnabled)
                .toList();
    }

    public List<FuelGroup> fuelGroups() {
        return Arrays.stream(FuelGroup.values())
                .filter(this::isGroupAllowedAsFuel)
                .toList();
    }

    /**
     * Selects groups that are enabled but not usable as fuel; together with fuelGroups() these
     * cover exactly enabledGroups() with no overlap.
     */
    public List<FuelGroup> processFluidGroups() {
        return Arrays.stream(FuelGroup.values())
                .filter(this::isGroupEnabled)
                .filter(group -> !isGroupAllowedAsFuel(group))
                .toList();
    }

    public List<KnownFluid> enabledKnownFluids() {
        return Arrays.stream(KnownFluid.values())
                .filter(this::isKnownFluidEnabled)
                .toList();
    }

    /**
     * Filters on the configured group, so a fluid moved to another group in config is listed under
     * that new group.
     */
    public List<KnownFluid> knownFluidsForConsumer(KnownConsumer consumer, FuelGroup group) {
        return Arrays.stream(KnownFluid.values())
                .filter(fluid -> group(fluid) == group)
                .filter(fluid -> isKnownFluidAllowedInConsumer(fluid, consumer))
                .toList();
    }

    public FuelGroup group(KnownFluid fluid) {
        var settings = knownFluids.get(fluid);
        // Falls back to the enum's default group only when the fluid has no settings entry.
        return settings == null ? fluid.defaultGroup() : settings.group();
    }

    public ResourceLocation fluidId(KnownFluid fluid) {
        var settings = knownFluids.get(fluid);
        return settings == null ? fluid.resourceLocation() : settings.fluidId();
    }

    // The flowing variant is only known while the default fluid id is in use.
    public Optional<ResourceLocation> flowingFluidId(KnownFluid fluid) {
        // Compares the fluid's active id with the enum's built-in location, so any configured id
        // other than the default yields empty.
        return fluidId(fluid).equals(fluid.resourceLocation())
                ? Optional.of(fluid.flowingResourceLocation())
                : Optional.empty();
    }

    public int bucketBurnTime(FuelGroup group) {
        var settings = fuelGroups.get(group);
        // With no settings entry the default burn time is returned unscaled; otherwise the group's
        // burn time and efficiency are scaled with a fluid multiplier of 1.0.
        return settings == null
                ? group.defaultBurnTime()
                : FuelBalance.scaledBurnTime(settings.burnTime(), settings.efficiencyMultiplier(), 1.0);
    }

    public int bucketBurnTime(KnownFluid fluid) {
        var fluidSettings = knownFluids.get(fluid);
        var group = group(fluid);
        var groupSettings = fuelGroups.get(group);
        // If either entry is missing, the default burn time of the fluid's default group is used,
        // not that of its configured group.
        if (fluidSettings == null || groupSettings == null) {
            return fluid.defaultGroup().defaultBurnTime();
        }
        // The configured group supplies the burn time and efficiency, and the fluid supplies its
        // own multiplier.
        return FuelBalance.scaledBurnTime(
                groupSettings.burnTime(),
                groupSettings.efficiencyMultiplier(),
                fluidSettings.multiplier()
        );
    }

    public HeatTier heatTier(FuelGroup group) {
        var settings = fuelGroups.get(group);
        // A group without settings uses its enum default tier.
        return settings == null ? group.defaultHeatTier() : settings.heatTier();
    }

    public HeatTier heatTier(KnownFluid fluid) {
        // Follows the configured group, so a fluid reassigned in config takes on the heat tier of
        // its new group.
        return heatTier(group(fluid));
    }

    /**
     * Copies each row into a new EnumMap; the Boolean cells themselves are immutable, so one level
     * of copying is enough.
     */
    private static EnumMap<KnownFluid, EnumMap<KnownConsumer, Boolean>> copyCompatibilityMatrix(EnumMap<KnownFluid, EnumMap<KnownConsumer, Boolean>> source) {
        var copy = new EnumMap<KnownFluid, EnumMap<KnownConsumer, Boolean>>(KnownFluid.class);
        source.forEach((fluid, consumers) -> copy.put(fluid, new EnumMap<>(consumers)));
        return copy;
    }

    /**
     * Per-group switches and balance values; burnTime and efficiencyMultiplier are passed to
     * FuelBalance.scaledBurnTime.
     */
    public record FuelGroupSettings(
            boolean enabled,
            boolean fuelEnabled,
            boolean allowNonOriginalFuel,
            int burnTime,
            double efficiencyMultiplier,
            HeatTier heatTier
    ) {
        /**
         * The group is enabled, allows fuel only if it is fuel by default, and keeps non-original
         * fuel off.
         */
        private static FuelGroupSettings defaults(FuelGroup group) {
            return new FuelGroupSettings(
                    true,
                    group.fuelByDefault(),
                    false,
                    group.defaultBurnTime(),
                    group.defaultEfficiencyMultiplier(),
                    group.defaultHeatTier()
            );
        }
    }

    /**
     * Per-fluid switches, the fluid id to use, its group assignment and a burn-time multiplier
     * applied on top of the group's values.
     */
    public record KnownFluidSettings(
            ResourceLocation fluidId,
            boolean enabled,
            FuelGroup group,
            boolean fuelEnabled,
            boolean allowNonOriginalFuel,
            double multiplier
    ) {
        /**
         * Uses the built-in id and group, the same multiplier of 1.0 that the group-level burn
         * time uses, and non-original fuel off.
         */
        private static KnownFluidSettings defaults(KnownFluid fluid) {
            return new KnownFluidSettings(
                    fluid.resourceLocation(),
                    true,
                    fluid.defaultGroup(),
                    fluid.fuelInSourceByDefault(),
                    false,
                    1.0
            );
        }
    }

    public record ConsumerSettings(boolean enabled) {
        /**
         * Every consumer is enabled by default; isConsumerEnabled still gates it on the global
         * switch.
         */
        private static ConsumerSettings defaults() {
            return new ConsumerSettings(true);
        }
    }
}
