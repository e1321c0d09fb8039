/*
 * Builds a single fluid-tag JSON file for Create: Stuff and Additions at
 * data/create_sa/tags/fluids/fuel_fluid.json, driven by a FuelCompatibilityProfile. The file's
 * values reference this mod's per-group consumer tags for the fueling tank, one for each fuel
 * group the profile gives that consumer. If the consumer is disabled, the file is still written,
 * with an empty values array.
 */
package com.quarovio.createunifiedfuels.data.tags;

import com.quarovio.createunifiedfuels.compat.KnownConsumer;
import com.quarovio.createunifiedfuels.config.FuelCompatibilityProfile;
import com.quarovio.createunifiedfuels.fuel.FuelGroup;
import com.quarovio.createunifiedfuels.fuel.FuelTags;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

/**
 * Writes Create: Stuff and Additions' legacy fluid-tag path.
 */
public final class CreateStuffAdditionsLegacyFluidTagsProvider implements DataProvider {
	/**
	 * Resolves ids to JSON paths under the data pack's tags/fluids folder, so a namespace and path
	 * map to data/<namespace>/tags/fluids/<path>.json.
	 */
	private final PackOutput.PathProvider legacyFluidTagsPathProvider;
	private final FuelCompatibilityProfile profile;

	public CreateStuffAdditionsLegacyFluidTagsProvider(PackOutput output) {
		this(output, FuelCompatibilityProfile.defaults());
	}

	public CreateStuffAdditionsLegacyFluidTagsProvider(
		PackOutput output,
		FuelCompatibilityProfile profile
	) {
		this.legacyFluidTagsPathProvider = output.createPathProvider(
			PackOutput.Target.DATA_PACK,
			"tags/fluids"
		);
		this.profile = profile;
	}

	@Override
	public CompletableFuture<?> run(CachedOutput output) {
		// saveStable writes the JSON through the cached output, which lets unchanged output be
		// detected across data runs.
		return DataProvider.saveStable(
			output,
			createFuelFluidTag(profile),
			legacyFluidTagsPathProvider.json(
				ResourceLocation.fromNamespaceAndPath("create_sa", "fuel_fluid")
			)
		);
	}

	@Override
	public String getName() {
		return "Create: Unified Fuels Create S&A Legacy Fluid Tags";
	}

	private static JsonObject createFuelFluidTag(FuelCompatibilityProfile profile) {
		JsonObject root = new JsonObject();
		// With replace false, this list merges with other packs' entries for create_sa:fuel_fluid
		// instead of overriding them.
		root.addProperty("replace", false);

		JsonArray values = new JsonArray();
		if (profile.isConsumerEnabled(KnownConsumer.CREATE_STUFF_AND_ADDITIONS_FUELING_TANK)) {
			for (FuelGroup group : profile.fuelGroups()) {
				// This is the same check the main fluid tags provider uses for its Create S&A
				// bridge, so both tag paths list the same groups.
				if (profile.hasConsumerGroupFuel(
					KnownConsumer.CREATE_STUFF_AND_ADDITIONS_FUELING_TANK,
					group
				)) {
					// The leading "#" marks the entry as a reference to another tag rather than a
					// single fluid id.
					values.add("#"
						+ FuelTags.consumerGroup(
						KnownConsumer.CREATE_STUFF_AND_ADDITIONS_FUELING_TANK,
						group
					).location());
				}
			}
		}
		root.add("values", values);
		return root;
	}
}
