/*
 * Declares a NeoForge config spec for unified fuel compatibility and answers, from its live
 * values, whether a fluid may burn in a given consumer and with what burn time, efficiency and
 * heat tier. Static fields are set up in textual order: the core_settings booleans come first,
 * then each register method pushes a section onto the shared BUILDER, defines one entry per enum
 * constant, pops the section, and fills one of the EnumMaps. SPEC is built last. Queries funnel
 * through isFluidAllowedInConsumer, which turns a fluid into a registry id and maps it to a
 * KnownFluid with knownFluidFor. From there it applies the consumer switch, the per-fluid and
 * per-group fuel safeguards and the deny/allow/default compatibility, or the custom and tag
 * fallbacks for fluids that are not known. Every check calls get() on the config values, so edits
 * to the loaded config take effect on the next call.
 */
package com.quarovio.createunifiedfuels.config;

import com.quarovio.createunifiedfuels.CreateUnifiedFuels;
import com.quarovio.createunifiedfuels.compat.KnownCompatibilityDefaults;
import com.quarovio.createunifiedfuels.compat.KnownConsumer;
import com.quarovio.createunifiedfuels.fuel.FuelBalance;
import com.quarovio.createunifiedfuels.fuel.FuelGroup;
import com.quarovio.createunifiedfuels.fuel.HeatTier;
import com.quarovio.createunifiedfuels.fuel.KnownFluid;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Static-only holder for the config spec and its query helpers; the private constructor prevents
 * instances.
 */
public final class CreateUnifiedFuelsConfig {
	private static final String CORE_SETTINGS = "core_settings";
	private static final String FUEL_BALANCE = "fuel_balance";
	private static final String KNOWN_FLUIDS_SECTION = "known_fluids";
	private static final String SUPPORTED_ADDONS = "supported_addons";
	private static final String UNSAFE_OVERRIDES = "unsafe_overrides";
	/**
	 * Shared by every define call below, so the order of the static field initializers decides the
	 * layout of the config file.
	 */
	private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
	/**
	 * These mutable maps are declared above the public maps so that they already exist when
	 * registerConsumers and the other register methods run during static initialization.
	 */
	private static final EnumMap<FuelGroup, FuelGroupConfig> MUTABLE_FUEL_GROUPS = new EnumMap<>(FuelGroup.class);
	private static final EnumMap<KnownFluid, KnownFluidConfig> MUTABLE_KNOWN_FLUIDS = new EnumMap<>(KnownFluid.class);
	private static final EnumMap<KnownConsumer, ConsumerConfig> MUTABLE_CONSUMERS = new EnumMap<>(KnownConsumer.class);
	private static final EnumMap<KnownConsumer, CompatibilityOverrideConfig> MUTABLE_COMPATIBILITY_OVERRIDES =
		new EnumMap<>(KnownConsumer.class);
	private static final EnumMap<KnownConsumer, ModConfigSpec.ConfigValue<String>> MUTABLE_CUSTOM_FLUIDS =
		new EnumMap<>(KnownConsumer.class);

	/**
	 * The dotted key places this value inside the core_settings section without an explicit push
	 * and pop.
	 */
	public static final ModConfigSpec.BooleanValue ENABLE_COMPATIBILITY = BUILDER
		.comment(
			"Master switch for Create: Unified Fuels compatibility behavior.",
			"Turn this off to disable generated fuel compatibility and runtime adapters."
		)
		.define(CORE_SETTINGS + ".enable_compatibility", true);

	public static final ModConfigSpec.BooleanValue WARN_NON_ORIGINAL_FUEL_OVERRIDES = BUILDER
		.comment("Log a warning when a config entry turns a non-fuel process fluid into fuel.")
		.define(CORE_SETTINGS + ".warn_non_original_fuel_overrides", true);

	public static final ModConfigSpec.BooleanValue ENABLE_LIVE_DATAPACK_EXPORT = BUILDER
		.comment(
			"Export tags, recipes and addon data from the resolved config as an always-active live datapack.",
			"Disable this only if you want CUF to provide runtime adapters without generated datapack content."
		)
		.define(CORE_SETTINGS + ".enable_live_datapack_export", true);

	public static final ModConfigSpec.BooleanValue ALLOW_UNKNOWN_TAGGED_FLUIDS = BUILDER
		.comment(
			"Allow fluids that are present in a consumer fuel tag but are not listed in known_fluids.",
			"Set this to false if you want every non-vanilla unified fuel to be explicitly listed in this config."
		)
		.define(CORE_SETTINGS + ".allow_unknown_tagged_fluids", true);

	public static final ModConfigSpec.BooleanValue LOG_STARTUP_SUMMARY = BUILDER
		.comment("Log a short startup summary with prepared fuel groups.")
		.define(CORE_SETTINGS + ".log_startup_summary", true);

	/**
	 * The order here decides the section order in the file: supported_addons, fuel_balance,
	 * known_fluids, then unsafe_overrides twice.
	 */
	public static final Map<KnownConsumer, ConsumerConfig> CONSUMERS = registerConsumers();
	public static final Map<FuelGroup, FuelGroupConfig> FUEL_GROUPS = registerFuelGroups();
	public static final Map<KnownFluid, KnownFluidConfig> KNOWN_FLUIDS = registerKnownFluids();
	public static final Map<KnownConsumer, CompatibilityOverrideConfig> COMPATIBILITY_OVERRIDES =
		registerCompatibilityOverrides();
	public static final Map<KnownConsumer, ModConfigSpec.ConfigValue<String>> CUSTOM_FLUIDS = registerCustomFluids();
	/**
	 * Built after every register call, so all sections above are part of the spec; a define added
	 * after this line would not be.
	 */
	public static final ModConfigSpec SPEC = BUILDER.build();

	private CreateUnifiedFuelsConfig() {
	}

	/**
	 * All three gates must pass, and a missing group entry counts as blocked. Example: a process
	 * group (fuelByDefault false) with fuel_enabled=true but allow_non_original_fuel=false returns
	 * false.
	 */
	public static boolean isFuelGroupAllowedAsFuel(FuelGroup group) {
		FuelGroupConfig config = FUEL_GROUPS.get(group);
		return config != null
			&& config.enabled().get()
			&& config.fuelEnabled().get()
			&& (group.fuelByDefault() || config.allowNonOriginalFuel().get());
	}

	/**
	 * Same gate as for groups, keyed on whether the fluid is fuel in its source mod.
	 */
	public static boolean isKnownFluidAllowedAsFuel(KnownFluid fluid) {
		KnownFluidConfig config = KNOWN_FLUIDS.get(fluid);
		return config != null
			&& config.enabled().get()
			&& config.fuelEnabled().get()
			&& (fluid.fuelInSourceByDefault() || config.allowNonOriginalFuel().get());
	}

	/**
	 * The master switch short-circuits before the per-consumer flag is read, so turning it off
	 * disables every consumer.
	 */
	public static boolean isConsumerEnabled(KnownConsumer consumer) {
		if (!ENABLE_COMPATIBILITY.get()) {
			return false;
		}

		ConsumerConfig config = CONSUMERS.get(consumer);
		return config != null && config.enabled().get();
	}

	/**
	 * Uses the group configured for the fluid, not its default group, so regrouping a fluid moves
	 * it under the new group's fuel safeguards.
	 */
	public static boolean isKnownFluidAllowedInConsumer(KnownFluid fluid, KnownConsumer consumer) {
		return isConsumerEnabled(consumer) && isKnownFluidAllowedAsFuel(fluid)
			&& isFuelGroupAllowedAsFuel(configuredGroup(fluid)) && configuredCompatibility(fluid, consumer);
	}

	/**
	 * An empty stack is rejected before any registry lookup.
	 */
	public static boolean isFluidAllowedInConsumer(FluidStack stack, KnownConsumer consumer, boolean taggedForConsumer) {
		return !stack.isEmpty() && isFluidAllowedInConsumer(stack.getFluid(), consumer, taggedForConsumer);
	}

	/**
	 * A fluid without a registry key is never allowed.
	 */
	public static boolean isFluidAllowedInConsumer(Fluid fluid, KnownConsumer consumer, boolean taggedForConsumer) {
		ResourceLocation fluidId = BuiltInRegistries.FLUID.getKey(fluid);
		return fluidId != null && isFluidAllowedInConsumer(fluidId, consumer, taggedForConsumer);
	}

	public static boolean isFluidAllowedInConsumer(
		ResourceLocation fluidId,
		KnownConsumer consumer,
		boolean taggedForConsumer
	) {
		if (!isConsumerEnabled(consumer)) {
			return false;
		}

		// A known fluid is judged only by the known-fluid rules, so a custom list entry or a
		// consumer tag cannot re-enable a known fluid that the config blocks.
		Optional<KnownFluid> knownFluid = knownFluidFor(fluidId);
		if (knownFluid.isPresent()) {
			return isKnownFluidAllowedInConsumer(knownFluid.get(), consumer);
		}

		// && binds tighter than ||, so an unknown fluid passes if it is in the custom list, or if
		// it is tagged for the consumer and unknown tagged fluids are allowed.
		return isCustomFluidAllowedInConsumer(fluidId, consumer)
			|| taggedForConsumer && ALLOW_UNKNOWN_TAGGED_FLUIDS.get();
	}

	/**
	 * Re-parses the configured string on every call, so edits apply at once; ids that fail to
	 * parse are skipped.
	 */
	public static boolean isCustomFluidAllowedInConsumer(ResourceLocation fluidId, KnownConsumer consumer) {
		ModConfigSpec.ConfigValue<String> configuredIds = CUSTOM_FLUIDS.get(consumer);
		if (configuredIds == null) {
			return false;
		}

		for (ResourceLocation configuredId : parseFluidIds(configuredIds.get())) {
			if (fluidId.equals(configuredId)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Deny is checked before allow, so an id listed in both blocks the fluid; with both lists
	 * empty the built-in default decides.
	 */
	public static boolean configuredCompatibility(KnownFluid fluid, KnownConsumer consumer) {
		CompatibilityOverrideConfig overrides = COMPATIBILITY_OVERRIDES.get(consumer);
		if (overrides != null && containsKnownFluid(overrides.denyFluids().get(), fluid)) {
			return false;
		}
		if (overrides != null && containsKnownFluid(overrides.allowFluids().get(), fluid)) {
			return true;
		}

		return defaultCompatibility(fluid, consumer);
	}

	/**
	 * Walks the enum in declaration order and returns the first match, so if two entries are
	 * remapped to the same id, the earlier constant wins.
	 */
	public static Optional<KnownFluid> knownFluidFor(ResourceLocation fluidId) {
		for (KnownFluid fluid : KnownFluid.values()) {
			KnownFluidConfig config = KNOWN_FLUIDS.get(fluid);
			String configuredFluidId = config == null ? fluid.fluidId() : config.fluidId().get();
			// An unparsable configured id gives null, which never equals fluidId, so the loop
			// moves on to the flowing-variant check.
			ResourceLocation configuredLocation = ResourceLocation.tryParse(configuredFluidId);
			if (fluidId.equals(configuredLocation)) {
				return Optional.of(fluid);
			}
			// The flowing variant only matches while the known entry keeps its default fluid id.
			if (configuredFluidId.equals(fluid.fluidId()) && fluidId.equals(fluid.flowingResourceLocation())) {
				return Optional.of(fluid);
			}
		}

		return Optional.empty();
	}

	/**
	 * A group id that does not resolve falls back to the fluid's default group instead of failing.
	 */
	public static FuelGroup configuredGroup(KnownFluid fluid) {
		KnownFluidConfig config = KNOWN_FLUIDS.get(fluid);
		return config == null
			? fluid.defaultGroup()
			: FuelGroup.byId(config.group().get()).orElse(fluid.defaultGroup());
	}

	/**
	 * Takes the group settings from the configured group but falls back to the default group's
	 * built-in burn time whenever either config entry is missing.
	 */
	public static int configuredBurnTime(KnownFluid fluid) {
		FuelGroupConfig groupConfig = FUEL_GROUPS.get(configuredGroup(fluid));
		KnownFluidConfig fluidConfig = KNOWN_FLUIDS.get(fluid);
		return groupConfig == null || fluidConfig == null
			? fluid.defaultGroup().defaultBurnTime()
			: FuelBalance.scaledBurnTime(groupConfig.burnTime().get(), groupConfig.efficiencyMultiplier().get(), fluidConfig.multiplier().get());
	}

	/**
	 * Multiplies the group multiplier by the per-fluid multiplier; for example 1.5 × 2.0 gives
	 * 3.0. Since each is limited to 0–100, the result stays between 0 and 10000.
	 */
	public static double configuredEfficiencyMultiplier(KnownFluid fluid) {
		FuelGroupConfig groupConfig = FUEL_GROUPS.get(configuredGroup(fluid));
		KnownFluidConfig fluidConfig = KNOWN_FLUIDS.get(fluid);
		return groupConfig == null || fluidConfig == null
			? fluid.defaultGroup().defaultEfficiencyMultiplier()
			: groupConfig.efficiencyMultiplier().get() * fluidConfig.multiplier().get();
	}

	/**
	 * Heat tier is set only per group, so a fluid's tier changes only by changing its group or
	 * that group's heat_tier.
	 */
	public static HeatTier configuredHeatTier(KnownFluid fluid) {
		FuelGroupConfig config = FUEL_GROUPS.get(configuredGroup(fluid));
		return config == null ? fluid.defaultGroup().defaultHeatTier() : config.heatTier().get();
	}

	/**
	 * Runs three passes: process groups that ask to be fuel, process fluids that ask to be fuel,
	 * and known fluids that some consumer's compatibility would accept while a fuel safeguard
	 * still blocks them. The first two passes warn both when the override is confirmed and when it
	 * is left unconfirmed.
	 */
	public static void logUnsafeFuelOverrides() {
		if (!WARN_NON_ORIGINAL_FUEL_OVERRIDES.get()) {
			return;
		}

		FUEL_GROUPS.forEach((group, config) -> {
			if (!group.fuelByDefault() && config.enabled().get() && config.fuelEnabled().get()) {
				if (config.allowNonOriginalFuel().get()) {
					CreateUnifiedFuels.LOGGER.warn(
						"Fuel group '{}' is not fuel in its default role, but allow_non_original_fuel=true enables it as fuel. This is a balance override.",
						group.id()
					);
				} else {
					CreateUnifiedFuels.LOGGER.warn(
						"Fuel group '{}' requested fuel_enabled=true, but it is a process fluid by default. Set allow_non_original_fuel=true to confirm this balance override.",
						group.id()
					);
				}
			}
		});

		KNOWN_FLUIDS.forEach((fluid, config) -> {
			if (!fluid.fuelInSourceByDefault() && config.enabled().get() && config.fuelEnabled().get()) {
				if (config.allowNonOriginalFuel().get()) {
					CreateUnifiedFuels.LOGGER.warn(
						"Fluid '{}' is not marked as fuel by default, but allow_non_original_fuel=true enables it as fuel. This is a balance override.",
						config.fluidId().get()
					);
				} else {
					CreateUnifiedFuels.LOGGER.warn(
						"Fluid '{}' requested fuel_enabled=true, but it is not fuel by default. Set allow_non_original_fuel=true to confirm this balance override.",
						config.fluidId().get()
					);
				}
			}
		});

		KNOWN_FLUIDS.forEach((fluid, config) -> {
			// Checks every consumer with configuredCompatibility alone, whether or not that
			// consumer is enabled.
			boolean requestedByConsumer = Arrays.stream(KnownConsumer.values())
				.anyMatch(consumer -> configuredCompatibility(fluid, consumer));
			// Any failing fuel gate triggers this, including enabled=false on the fluid or its
			// group.
			if (requestedByConsumer && (!isKnownFluidAllowedAsFuel(fluid) || !isFuelGroupAllowedAsFuel(configuredGroup(fluid)))) {
				CreateUnifiedFuels.LOGGER.warn(
					"Fluid '{}' is enabled by default compatibility or overrides but is still blocked by fuel_enabled/allow_non_original_fuel safeguards.",
					config.fluidId().get()
				);
			}
		});
	}

	/**
	 * Returns an unmodifiable view over the mutable map, so outside callers cannot add or remove
	 * groups.
	 */
	private static Map<FuelGroup, FuelGroupConfig> registerFuelGroups() {
		BUILDER
			.comment(
				"Shared fuel balance by group.",
				"burn_time is ticks per 1000 mB bucket before efficiency_multiplier and per-fluid multipliers.",
				"Process fluids stay blocked unless fuel_enabled=true and allow_non_original_fuel=true."
			)
			.push(FUEL_BALANCE);
		for (FuelGroup group : FuelGroup.values()) {
			MUTABLE_FUEL_GROUPS.put(group, FuelGroupConfig.define(BUILDER, group));
		}
		BUILDER.pop();
		return Collections.unmodifiableMap(MUTABLE_FUEL_GROUPS);
	}

	private static Map<KnownFluid, KnownFluidConfig> registerKnownFluids() {
		BUILDER
			.comment(
				"Known fluids are built-in fluid entries CUF understands.",
				"Usually edit enabled, fuel_enabled or multiplier. Keep fluid_id unchanged unless you are deliberately remapping a known entry."
			)
			.push(KNOWN_FLUIDS_SECTION);
		// One subsection per enum constant; KnownFluidConfig.define adds the source-mod and
		// fluid-path nesting.
		for (KnownFluid fluid : KnownFluid.values()) {
			MUTABLE_KNOWN_FLUIDS.put(fluid, KnownFluidConfig.define(BUILDER, fluid));
		}
		BUILDER.pop();
		return Collections.unmodifiableMap(MUTABLE_KNOWN_FLUIDS);
	}

	private static Map<KnownConsumer, ConsumerConfig> registerConsumers() {
		BUILDER
			.comment(
				"Enable or disable each supported fuel consumer integration.",
				"Optional addons are ignored when they are not installed."
			)
			.push(SUPPORTED_ADDONS);
		for (KnownConsumer consumer : KnownConsumer.values()) {
			MUTABLE_CONSUMERS.put(consumer, ConsumerConfig.define(BUILDER, consumer));
		}
		BUILDER.pop();
		return Collections.unmodifiableMap(MUTABLE_CONSUMERS);
	}

	/**
	 * Pushes the unsafe_overrides section; registerCustomFluids pushes the same section again, and
	 * the key suffixes _allow_fluids, _deny_fluids and _custom_fluids keep their entries apart.
	 */
	private static Map<KnownConsumer, CompatibilityOverrideConfig> registerCompatibilityOverrides() {
		BUILDER
			.comment(
				"Optional per-consumer compatibility overrides.",
				"Leave fields empty to use CUF defaults. Use comma, semicolon, whitespace or new lines between fluid ids.",
				"Put a known fluid id in deny_fluids to block it, or in allow_fluids to force a default-blocked known fluid into that consumer.",
				"deny_fluids wins if the same id appears in both fields. Process fluids still require fuel_enabled=true and allow_non_original_fuel=true."
			)
			.push(UNSAFE_OVERRIDES);
		for (KnownConsumer consumer : KnownConsumer.values()) {
			MUTABLE_COMPATIBILITY_OVERRIDES.put(consumer, CompatibilityOverrideConfig.define(BUILDER, consumer));
		}
		BUILDER.pop();
		return Collections.unmodifiableMap(MUTABLE_COMPATIBILITY_OVERRIDES);
	}

	private static Map<KnownConsumer, ModConfigSpec.ConfigValue<String>> registerCustomFluids() {
		BUILDER
			.comment(
				"Extra fluid ids accepted by runtime adapters for each consumer.",
				"Use comma, semicolon, whitespace or new lines between fluid ids.",
				"These are for fluids CUF does not know yet. They do not receive balanced generated JSON stats."
			)
			.push(UNSAFE_OVERRIDES);
		// An empty default means the consumer accepts no extra fluids until the list is filled in.
		for (KnownConsumer consumer : KnownConsumer.values()) {
			MUTABLE_CUSTOM_FLUIDS.put(consumer, BUILDER
				.comment("Extra unknown fluid ids accepted by " + consumer.mod().displayName() + ".")
				.define(configKey(consumer) + "_custom_fluids", "", CreateUnifiedFuelsConfig::validateFluidIdList));
		}
		BUILDER.pop();
		return Collections.unmodifiableMap(MUTABLE_CUSTOM_FLUIDS);
	}

	private static boolean defaultCompatibility(KnownFluid fluid, KnownConsumer consumer) {
		return KnownCompatibilityDefaults.isCompatibleByDefault(fluid, consumer);
	}

	private static boolean validateFuelGroupId(Object value) {
		// Used as a validator; a value that is not a String, or names no FuelGroup, is rejected.
		return value instanceof String id && FuelGroup.byId(id).isPresent();
	}

	private static boolean validateFluidId(Object value) {
		return value instanceof String id && ResourceLocation.tryParse(id) != null;
	}

	/**
	 * An empty or blank string passes, because splitting yields an empty list and allMatch on an
	 * empty stream is true.
	 */
	private static boolean validateFluidIdList(Object value) {
		if (!(value instanceof String fluidIds)) {
			return false;
		}

		return splitFluidIds(fluidIds).stream().allMatch(id -> ResourceLocation.tryParse(id) != null);
	}

	/**
	 * Unlike the validator, this drops unparsable ids without reporting them, so a bad token never
	 * fails a lookup.
	 */
	public static List<ResourceLocation> parseFluidIds(String fluidIds) {
		return splitFluidIds(fluidIds).stream()
			.map(ResourceLocation::tryParse)
			.filter(Objects::nonNull)
			.toList();
	}

	/**
	 * Splits on runs of commas, semicolons and whitespace. Example: "a:b, c:d;\n e:f" gives three
	 * ids. A leading separator produces an empty first token, which the filter removes.
	 */
	private static List<String> splitFluidIds(String fluidIds) {
		return fluidIds == null || fluidIds.isBlank()
			? List.of()
			: Arrays.stream(fluidIds.split("[,;\\s]+"))
				.map(String::trim)
				.filter(id -> !id.isEmpty())
				.toList();
	}

	/**
	 * Matches either the enum's own id or the remapped fluid_id, so a list that names the original
	 * id still applies after a remap.
	 */
	private static boolean containsKnownFluid(String fluidIds, KnownFluid fluid) {
		ResourceLocation defaultId = fluid.resourceLocation();
		ResourceLocation configuredId = null;
		KnownFluidConfig config = KNOWN_FLUIDS.get(fluid);
		if (config != null) {
			// An unparsable remap leaves this null, and equals(null) is false, so only the default
			// id can match.
			configuredId = ResourceLocation.tryParse(config.fluidId().get());
		}

		for (ResourceLocation parsedId : parseFluidIds(fluidIds)) {
			if (parsedId.equals(defaultId) || parsedId.equals(configuredId)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the config key stem for each consumer. The switch expression has no default, so
	 * every new enum constant needs a case here to compile. Changing a returned string renames the
	 * consumer's keys in the file.
	 */
	private static String configKey(KnownConsumer consumer) {
		return switch (consumer) {
			case DIESEL_GENERATORS -> "create_diesel_generators";
			case PETROCHEM_DIESEL_ENGINE, PETROCHEM_GASOLINE_ENGINE, PETROCHEM_TURBINE -> consumer.id();
			case TFMG -> "tfmg";
			case CREATE_CRAFTS_AND_ADDITIONS_LIQUID_BURNER -> "create_crafts_and_additions_burner";
			case CREATE_LIQUID_FUEL -> "create_liquid_fuel";
			case STEAM_N_RAILS -> "steam_n_rails_trains";
			case CREATE_STUFF_AND_ADDITIONS_FUELING_TANK -> "create_stuff_and_additions_tank";
		};
	}

	/**
	 * Picks the source-mod section a known fluid is nested under; the last three mods use the
	 * fluid's namespace as the section name.
	 */
	private static String sourceModConfigKey(KnownFluid fluid) {
		return switch (fluid.sourceMod()) {
			case PETROCHEM -> "petrochem";
			case CREATE_DIESEL_GENERATORS -> "create_diesel_generators";
			case TFMG -> "tfmg";
			case CREATE_CRAFTS_AND_ADDITIONS -> "create_crafts_and_additions";
			case CREATE_LIQUID_FUEL, STEAM_N_RAILS, CREATE_STUFF_AND_ADDITIONS -> fluid.namespace();
		};
	}

	/**
	 * One on/off entry per consumer, defaulting to enabled.
	 */
	public record ConsumerConfig(ModConfigSpec.BooleanValue enabled) {
		private static ConsumerConfig define(ModConfigSpec.Builder builder, KnownConsumer consumer) {
			ModConfigSpec.BooleanValue enabled = builder
				.comment("Enable integration for " + consumer.mod().displayName() + ".")
				.define(configKey(consumer), true);
			return new ConsumerConfig(enabled);
		}
	}

	/**
	 * Per-group settings. burn_time and efficiency_multiplier feed configuredBurnTime, and
	 * heat_tier feeds configuredHeatTier.
	 */
	public record FuelGroupConfig(
		ModConfigSpec.BooleanValue enabled,
		ModConfigSpec.BooleanValue fuelEnabled,
		ModConfigSpec.BooleanValue allowNonOriginalFuel,
		ModConfigSpec.IntValue burnTime,
		ModConfigSpec.DoubleValue efficiencyMultiplier,
		ModConfigSpec.EnumValue<HeatTier> heatTier
	) {
		/**
		 * Wraps the entries in a subsection named after the group id; the matching pop below must
		 * stay paired with this push.
		 */
		private static FuelGroupConfig define(ModConfigSpec.Builder builder, FuelGroup group) {
			builder.push(group.id());
			ModConfigSpec.BooleanValue enabled = builder
				.comment("Include this fuel group in CUF tags and generated datapack entries.")
				.define("enabled", true);
			ModConfigSpec.BooleanValue fuelEnabled = builder
				.comment(
					"Treat this group as burnable fuel.",
					"Process-fluid groups also require allow_non_original_fuel=true."
				)
				.define("fuel_enabled", group.fuelByDefault());
			ModConfigSpec.BooleanValue allowNonOriginalFuel = builder
				.comment(
					"Safety confirmation for groups that are not fuel in their source mods.",
					"Leave this false unless you intentionally want a process fluid to burn."
				)
				.define("allow_non_original_fuel", false);
			ModConfigSpec.IntValue burnTime = builder
				.comment(
					"Burn duration for 1000 mB before multipliers.",
					"20 ticks = 1 second.",
					"[in ticks]"
				)
				.defineInRange("burn_time", group.defaultBurnTime(), 0, 1_000_000);
			ModConfigSpec.DoubleValue efficiencyMultiplier = builder
				.comment("Multiplier applied to burn_time for this whole fuel group.")
				.defineInRange("efficiency_multiplier", group.defaultEfficiencyMultiplier(), 0.0D, 100.0D);
			ModConfigSpec.EnumValue<HeatTier> heatTier = builder
				.comment("Heat output used by integrations that support regular/superheated fuels.")
				.defineEnum("heat_tier", group.defaultHeatTier());
			builder.pop();
			return new FuelGroupConfig(enabled, fuelEnabled, allowNonOriginalFuel, burnTime, efficiencyMultiplier, heatTier);
		}
	}

	/**
	 * Per-fluid settings. group picks the shared balance, and multiplier scales that group's
	 * efficiency_multiplier.
	 */
	public record KnownFluidConfig(
		ModConfigSpec.ConfigValue<String> fluidId,
		ModConfigSpec.BooleanValue enabled,
		ModConfigSpec.ConfigValue<String> group,
		ModConfigSpec.BooleanValue fuelEnabled,
		ModConfigSpec.BooleanValue allowNonOriginalFuel,
		ModConfigSpec.DoubleValue multiplier
	) {
		/**
		 * Pushes two levels, source-mod key then fluid path, so there are two pops before
		 * returning.
		 */
		private static KnownFluidConfig define(ModConfigSpec.Builder builder, KnownFluid fluid) {
			builder.push(sourceModConfigKey(fluid));
			builder.push(fluid.path());
			ModConfigSpec.ConfigValue<String> fluidId = builder
				.comment("Fluid registry id. Change this only when deliberately remapping a known CUF entry.")
				.define("fluid_id", fluid.fluidId(), CreateUnifiedFuelsConfig::validateFluidId);
			ModConfigSpec.BooleanValue enabled = builder
				.comment("Include this known fluid in CUF tags and generated datapack entries.")
				.define("enabled", true);
			ModConfigSpec.ConfigValue<String> group = builder
				.comment("Fuel group used for shared compatibility and balance.")
				.define("group", fluid.defaultGroup().id(), CreateUnifiedFuelsConfig::validateFuelGroupId);
			ModConfigSpec.BooleanValue fuelEnabled = builder
				.comment(
					"Treat this specific fluid as burnable fuel.",
					"Non-fuel source fluids also require allow_non_original_fuel=true."
				)
				.define("fuel_enabled", fluid.fuelInSourceByDefault());
			ModConfigSpec.BooleanValue allowNonOriginalFuel = builder
				.comment(
					"Safety confirmation for fluids that are not fuel in their source mods.",
					"Leave this false unless you intentionally want this process fluid to burn."
				)
				.define("allow_non_original_fuel", false);
			ModConfigSpec.DoubleValue multiplier = builder
				.comment("Per-fluid multiplier applied after the fuel group's burn_time and efficiency_multiplier.")
				.defineInRange("multiplier", 1.0D, 0.0D, 100.0D);
			builder.pop();
			builder.pop();
			return new KnownFluidConfig(fluidId, enabled, group, fuelEnabled, allowNonOriginalFuel, multiplier);
		}
	}

	/**
	 * Allow and deny lists for one consumer, read by configuredCompatibility and
	 * containsKnownFluid.
	 */
	public record CompatibilityOverrideConfig(
		ModConfigSpec.ConfigValue<String> allowFluids,
		ModConfigSpec.ConfigValue<String> denyFluids
	) {
		/**
		 * Defines its keys in whatever section the caller has pushed, here unsafe_overrides,
		 * without pushing a section of its own.
		 */
		private static CompatibilityOverrideConfig define(ModConfigSpec.Builder builder, KnownConsumer consumer) {
			ModConfigSpec.ConfigValue<String> allowFluids = builder
				.comment(
					"Known fluid ids forced into " + consumer.mod().displayName() + ".",
					"Leave empty to use CUF defaults."
				)
				.define(configKey(consumer) + "_allow_fluids", "", CreateUnifiedFuelsConfig::validateFluidIdList);
			ModConfigSpec.ConfigValue<String> denyFluids = builder
				.comment(
					"Known fluid ids blocked from " + consumer.mod().displayName() + ".",
					"This wins over allow_fluids and CUF defaults."
				)
				.define(configKey(consumer) + "_deny_fluids", "", CreateUnifiedFuelsConfig::validateFluidIdList);
			return new CompatibilityOverrideConfig(allowFluids, denyFluids);
		}
	}
}
