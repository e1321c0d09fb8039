/*
 * Generates the create_unified_fuels fluid tags from a FuelCompatibilityProfile, in layers.
 * Per-group tags hold the known fluids' still and flowing ids, and consumer-group tags hold the
 * fluids each enabled consumer accepts per group. Bridge tags in the common, TFMG and Create S&A
 * namespaces then point at those tags, and the aggregate tags FUELS, PROCESS_FLUIDS and
 * ALL_KNOWN_FLUIDS collect the groups. Every entry is added as optional, so fluids or tags from
 * mods that are not installed are skipped when tags load instead of failing the whole tag.
 */
package com.quarovio.createunifiedfuels.data.tags;

import com.quarovio.createunifiedfuels.compat.KnownConsumer;
import com.quarovio.createunifiedfuels.config.FuelCompatibilityProfile;
import com.quarovio.createunifiedfuels.fuel.CommonFuelTags;
import com.quarovio.createunifiedfuels.fuel.CreateStuffAdditionsFuelTags;
import com.quarovio.createunifiedfuels.fuel.FuelGroup;
import com.quarovio.createunifiedfuels.fuel.FuelTags;
import com.quarovio.createunifiedfuels.fuel.KnownFluid;
import com.quarovio.createunifiedfuels.fuel.TfmgFuelTags;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.FluidTagsProvider;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public final class CreateUnifiedFuelsFluidTagsProvider extends FluidTagsProvider {
	private final FuelCompatibilityProfile profile;

	public CreateUnifiedFuelsFluidTagsProvider(
		PackOutput output,
		CompletableFuture<HolderLookup.Provider> lookupProvider,
		@Nullable ExistingFileHelper existingFileHelper
	) {
		this(output, lookupProvider, existingFileHelper, FuelCompatibilityProfile.defaults());
	}

	public CreateUnifiedFuelsFluidTagsProvider(
		PackOutput output,
		CompletableFuture<HolderLookup.Provider> lookupProvider,
		@Nullable ExistingFileHelper existingFileHelper,
		FuelCompatibilityProfile profile
	) {
		super(output, lookupProvider, "create_unified_fuels", existingFileHelper);
		this.profile = profile;
	}

	@Override
	protected void addTags(HolderLookup.Provider provider) {
		// Calling tag() with no entries still registers the builder, so each enabled group's tag
		// file is written even when the group holds no fluids.
		for (FuelGroup group : profile.enabledGroups()) {
			this.tag(FuelTags.group(group));
		}

		addKnownFluidsToUnifiedTags();
		addConsumerGroupTags();
		addCommonTagBridge();
		addTfmgTagBridge();
		addCreateStuffAdditionsTagBridge();

		// FUELS only takes fuel groups and PROCESS_FLUIDS only takes process-fluid groups;
		// ALL_KNOWN_FLUIDS then nests both to form their union.
		profile.fuelGroups().forEach(group -> this.tag(FuelTags.FUELS)
			.addOptionalTag(FuelTags.group(group).location()));
		profile.processFluidGroups().forEach(group -> this.tag(FuelTags.PROCESS_FLUIDS)
			.addOptionalTag(FuelTags.group(group).location()));
		this.tag(FuelTags.ALL_KNOWN_FLUIDS)
			.addOptionalTag(FuelTags.FUELS.location())
			.addOptionalTag(FuelTags.PROCESS_FLUIDS.location());
	}

	private void addKnownFluidsToUnifiedTags() {
		for (KnownFluid fluid : profile.enabledKnownFluids()) {
			this.tag(FuelTags.group(profile.group(fluid))).addOptional(profile.fluidId(fluid));
			// A flowing id is added only when the profile supplies one for the fluid; otherwise
			// only the still fluid is tagged.
			profile.flowingFluidId(fluid)
				.ifPresent(flowingId -> this.tag(FuelTags.group(profile.group(fluid)))
					.addOptional(flowingId));
		}
	}

	private void addConsumerGroupTags() {
		for (KnownConsumer consumer : KnownConsumer.values()) {
			// Disabled consumers get no consumer-group tags at all, so bridges that reference them
			// resolve to nothing.
			if (!profile.isConsumerEnabled(consumer)) {
				continue;
			}

			for (FuelGroup group : profile.fuelGroups()) {
				profile.knownFluidsForConsumer(consumer, group).forEach(fluid -> {
					this.tag(FuelTags.consumerGroup(consumer, group)).addOptional(
						profile.fluidId(fluid)
					);
					profile.flowingFluidId(fluid)
						.ifPresent(flowingId -> this.tag(
						FuelTags.consumerGroup(
							consumer,
							group
						)
					).addOptional(flowingId));
				});
			}
		}
	}

	private void addCommonTagBridge() {
		addCommonTagBridge(CommonFuelTags.DIESEL, FuelGroup.DIESEL);
		addCommonTagBridge(CommonFuelTags.BIODIESEL, FuelGroup.BIODIESEL);
		addCommonTagBridge(CommonFuelTags.GASOLINE, FuelGroup.GASOLINE);
		addCommonTagBridge(CommonFuelTags.ETHANOL, FuelGroup.ETHANOL);
		addCommonTagBridge(CommonFuelTags.BIOETHANOL, FuelGroup.BIOETHANOL);
		// Both the biofuel and the bioethanol common tags point at the BIOETHANOL group, so one
		// group feeds two bridge tags.
		addCommonTagBridge(CommonFuelTags.BIOFUEL, FuelGroup.BIOETHANOL);
		addCommonTagBridge(CommonFuelTags.PLANT_OIL, FuelGroup.PLANT_OIL);
		addCommonTagBridge(CommonFuelTags.KEROSENE, FuelGroup.KEROSENE);
		addCommonTagBridge(CommonFuelTags.LPG, FuelGroup.LPG);
		addCommonTagBridge(CommonFuelTags.NAPHTHA, FuelGroup.NAPHTHA);
	}

	private void addTfmgTagBridge() {
		// The TFMG firebox bridge covers only the diesel, LPG, naphtha and kerosene groups, and
		// each group only when the profile has fuel for it under TFMG.
		addConsumerTagBridge(
			TfmgFuelTags.FIREBOX_FUEL,
			KnownConsumer.TFMG,
			FuelGroup.DIESEL
		);
		addConsumerTagBridge(
			TfmgFuelTags.FIREBOX_FUEL,
			KnownConsumer.TFMG,
			FuelGroup.LPG
		);
		addConsumerTagBridge(
			TfmgFuelTags.FIREBOX_FUEL,
			KnownConsumer.TFMG,
			FuelGroup.NAPHTHA
		);
		addConsumerTagBridge(
			TfmgFuelTags.FIREBOX_FUEL,
			KnownConsumer.TFMG,
			FuelGroup.KEROSENE
		);
		// The blast stove tag gets a builder with no entries, so an empty tag file is still
		// written for it.
		this.tag(TfmgFuelTags.BLAST_STOVE_FUEL);
	}

	private void addCreateStuffAdditionsTagBridge() {
		// Unlike the fixed TFMG list, the Create S&A bridge tries every fuel group from the
		// profile.
		profile.fuelGroups().forEach(group -> addConsumerTagBridge(
			CreateStuffAdditionsFuelTags.FUEL_FLUID,
			KnownConsumer.CREATE_STUFF_AND_ADDITIONS_FUELING_TANK,
			group
		));
	}

	private void addCommonTagBridge(TagKey<Fluid> bridgeTag, FuelGroup group) {
		// A group that the profile does not allow as fuel gets no common bridge entry.
		if (profile.isGroupAllowedAsFuel(group)) {
			this.tag(bridgeTag).addOptionalTag(FuelTags.group(group).location());
		}
	}

	private void addConsumerTagBridge(
		TagKey<Fluid> bridgeTag,
		KnownConsumer consumer,
		FuelGroup group
	) {
		// Gated on the profile having fuel for this consumer and group, so a bridge never points
		// at a consumer-group tag the profile does not cover.
		if (profile.hasConsumerGroupFuel(consumer, group)) {
			this.tag(bridgeTag).addOptionalTag(
				FuelTags.consumerGroup(consumer, group).location()
			);
		}
	}
}
