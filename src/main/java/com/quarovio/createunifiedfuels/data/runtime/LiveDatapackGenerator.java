/*
 * Builds an in-memory datapack as a map from resource location to pretty-printed UTF-8 JSON bytes,
 * all derived from one FuelCompatibilityProfile. generate is the entry point: when the export
 * config flag is off it returns an empty map, otherwise it runs the fluid-tag step and then the
 * four consumer data-file steps, each writing into the same LinkedHashMap. Per-group tags hold
 * concrete still and flowing fluid ids. Summary, bridge and consumer data entries refer to those
 * tags by "#" reference rather than copying their fluids, so the resolution happens when the tags
 * are loaded.
 */
package com.quarovio.createunifiedfuels.data.runtime;

import com.quarovio.createunifiedfuels.compat.KnownConsumer;
import com.quarovio.createunifiedfuels.config.CreateUnifiedFuelsConfig;
import com.quarovio.createunifiedfuels.config.FuelCompatibilityProfile;
import com.quarovio.createunifiedfuels.fuel.CommonFuelTags;
import com.quarovio.createunifiedfuels.fuel.CreateStuffAdditionsFuelTags;
import com.quarovio.createunifiedfuels.fuel.FuelBalance;
import com.quarovio.createunifiedfuels.fuel.FuelGroup;
import com.quarovio.createunifiedfuels.fuel.FuelTags;
import com.quarovio.createunifiedfuels.fuel.HeatTier;
import com.quarovio.createunifiedfuels.fuel.KnownFluid;
import com.quarovio.createunifiedfuels.fuel.TfmgFuelTags;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

final class LiveDatapackGenerator {
    private static final String CREATE_ADDITION_MOD_ID = "createaddition";
    private static final String CDG_MOD_ID = "createdieselgenerators";
    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .setPrettyPrinting()
            .create();

    /**
     * Table for the diesel generator step, with one entry per group that gets a fuel-type file.
     * Groups not listed here never get one, even when the profile gives them fuel for that
     * consumer. Each entry holds stats for normal, modular and huge engines plus a sound pitch and
     * a burner multiplier.
     */
    private static final List<CdgFuelType> CDG_FUEL_TYPES = List.of(
            new CdgFuelType(
                    FuelGroup.KEROSENE,
                    new EngineStats(96.0D, 5120.0D, 0.05D),
                    new EngineStats(96.0D, 7168.0D, 0.05D),
                    new EngineStats(224.0D, 14336.0D, 0.05D),
                    1.1D,
                    0.8D
            ),
            new CdgFuelType(
                    FuelGroup.LPG,
                    new EngineStats(96.0D, 3584.0D, 0.05D),
                    new EngineStats(96.0D, 5120.0D, 0.05D),
                    new EngineStats(224.0D, 10240.0D, 0.05D),
                    1.2D,
                    0.7D
            ),
            new CdgFuelType(
                    FuelGroup.NAPHTHA,
                    new EngineStats(96.0D, 4608.0D, 0.05D),
                    new EngineStats(96.0D, 6144.0D, 0.05D),
                    new EngineStats(224.0D, 12288.0D, 0.05D),
                    1.05D,
                    0.9D
            )
    );

    private LiveDatapackGenerator() {
    }

    /**
     * Returns a new map on each call. Keys are unique, so a later put to the same location
     * replaces the earlier bytes, while the first insertion keeps its iteration position.
     */
    static Map<ResourceLocation, byte[]> generate(FuelCompatibilityProfile profile) {
        Map<ResourceLocation, byte[]> resources = new LinkedHashMap<>();

        // The flag is read on every call, so a change takes effect on the next generate.
        if (!CreateUnifiedFuelsConfig.ENABLE_LIVE_DATAPACK_EXPORT.get()) {
            return resources;
        }

        addFluidTags(resources, profile);
        addCreateLiquidFuelCompat(resources, profile);
        addCreateAdditionLiquidBurning(resources, profile);
        addRailwaysLiquidFuel(resources, profile);
        addCreateDieselGeneratorsFuelTypes(resources, profile);

        return resources;
    }

    /**
     * Writes group tags first, then tags that only refer to other tags by "#" id. Because the map
     * is keyed by location, the order changes iteration order but not which references resolve.
     */
    private static void addFluidTags(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        addUnifiedGroupTags(resources, profile);
        addUnifiedSummaryTags(resources, profile);
        addConsumerGroupTags(resources, profile);
        addCommonTagBridge(resources, profile);
        addTfmgTagBridge(resources, profile);
        addCreateStuffAdditionsTagBridge(resources, profile);
    }

    /**
     * For each enabled group, gathers the still and flowing ids of every enabled fluid the profile
     * assigns to that group. A group with no matching fluid gets no tag file.
     */
    private static void addUnifiedGroupTags(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        for (FuelGroup group : profile.enabledGroups()) {
            List<String> values = new ArrayList<>();

            // The fluid list is rescanned once per group, so the cost grows as groups times
            // fluids.
            for (KnownFluid fluid : profile.enabledKnownFluids()) {
                if (profile.group(fluid) == group) {
                    addFluidAndFlowing(profile, fluid, values);
                }
            }

            if (!values.isEmpty()) {
                putFluidTag(resources, FuelTags.group(group), values);
            }
        }
    }

    /**
     * FUELS and PROCESS_FLUIDS refer to group tags, and ALL_KNOWN_FLUIDS refers to those two
     * summary tags. For example, with fuel groups present but no process groups, ALL_KNOWN_FLUIDS
     * holds only the "#" reference to FUELS.
     */
    private static void addUnifiedSummaryTags(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        // A group listed here may have had no tag written above. Since each tag entry is marked
        // required false, a missing referenced tag is skipped rather than failing this tag.
        List<String> fuelGroups = profile.fuelGroups().stream()
                .map(group -> "#" + FuelTags.group(group).location())
                .toList();

        if (!fuelGroups.isEmpty()) {
            putFluidTag(resources, FuelTags.FUELS, fuelGroups);
        }

        List<String> processFluidGroups = profile.processFluidGroups().stream()
                .map(group -> "#" + FuelTags.group(group).location())
                .toList();

        if (!processFluidGroups.isEmpty()) {
            putFluidTag(resources, FuelTags.PROCESS_FLUIDS, processFluidGroups);
        }

        List<String> allKnownFluids = new ArrayList<>();

        // Only summary tags actually written are referenced, so ALL_KNOWN_FLUIDS never points at a
        // tag this method skipped.
        if (!fuelGroups.isEmpty()) {
            allKnownFluids.add("#" + FuelTags.FUELS.location());
        }

        if (!processFluidGroups.isEmpty()) {
            allKnownFluids.add("#" + FuelTags.PROCESS_FLUIDS.location());
        }

        if (!allKnownFluids.isEmpty()) {
            putFluidTag(resources, FuelTags.ALL_KNOWN_FLUIDS, allKnownFluids);
        }
    }

    /**
     * Builds one tag per enabled consumer and fuel group, holding the fluids the profile allows
     * for that pair. These consumer-group tags are what the bridge tags and consumer data files
     * below refer to.
     */
    private static void addConsumerGroupTags(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        for (KnownConsumer consumer : KnownConsumer.values()) {
            if (!profile.isConsumerEnabled(consumer)) {
                continue;
            }

            for (FuelGroup group : profile.fuelGroups()) {
                List<String> values = new ArrayList<>();

                for (KnownFluid fluid : profile.knownFluidsForConsumer(consumer, group)) {
                    addFluidAndFlowing(profile, fluid, values);
                }

                if (!values.isEmpty()) {
                    putFluidTag(resources, FuelTags.consumerGroup(consumer, group), values);
                }
            }
        }
    }

    private static void addCommonTagBridge(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        addCommonTagBridge(resources, profile, CommonFuelTags.DIESEL, FuelGroup.DIESEL);
        addCommonTagBridge(resources, profile, CommonFuelTags.BIODIESEL, FuelGroup.BIODIESEL);
        addCommonTagBridge(resources, profile, CommonFuelTags.GASOLINE, FuelGroup.GASOLINE);
        addCommonTagBridge(resources, profile, CommonFuelTags.ETHANOL, FuelGroup.ETHANOL);
        addCommonTagBridge(resources, profile, CommonFuelTags.BIOETHANOL, FuelGroup.BIOETHANOL);
        // Both BIOFUEL and BIOETHANOL bridge to the BIOETHANOL group, so the two tags resolve to
        // the same fluids.
        addCommonTagBridge(resources, profile, CommonFuelTags.BIOFUEL, FuelGroup.BIOETHANOL);
        addCommonTagBridge(resources, profile, CommonFuelTags.PLANT_OIL, FuelGroup.PLANT_OIL);
        addCommonTagBridge(resources, profile, CommonFuelTags.KEROSENE, FuelGroup.KEROSENE);
        addCommonTagBridge(resources, profile, CommonFuelTags.LPG, FuelGroup.LPG);
        addCommonTagBridge(resources, profile, CommonFuelTags.NAPHTHA, FuelGroup.NAPHTHA);
    }

    /**
     * Writes a bridge tag holding a single reference to the group tag, or nothing if the profile
     * does not allow the group as fuel.
     */
    private static void addCommonTagBridge(
            Map<ResourceLocation, byte[]> resources,
            FuelCompatibilityProfile profile,
            TagKey<Fluid> bridgeTag,
            FuelGroup group
    ) {
        if (!profile.isGroupAllowedAsFuel(group)) {
            return;
        }

        putFluidTag(resources, bridgeTag, List.of("#" + FuelTags.group(group).location()));
    }

    private static void addTfmgTagBridge(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        List<String> fireboxFuelValues = new ArrayList<>();
        // Adds only the TFMG consumer-group references the profile reports as having fuel. The
        // firebox tag is written only when at least one of these four groups qualifies.
        addConsumerTagReference(profile, KnownConsumer.TFMG, FuelGroup.DIESEL, fireboxFuelValues);
        addConsumerTagReference(profile, KnownConsumer.TFMG, FuelGroup.LPG, fireboxFuelValues);
        addConsumerTagReference(profile, KnownConsumer.TFMG, FuelGroup.NAPHTHA, fireboxFuelValues);
        addConsumerTagReference(profile, KnownConsumer.TFMG, FuelGroup.KEROSENE, fireboxFuelValues);

        if (!fireboxFuelValues.isEmpty()) {
            putFluidTag(resources, TfmgFuelTags.FIREBOX_FUEL, fireboxFuelValues);
        }

        // Written on every call with an empty values list. With replace false it adds no entries
        // to whatever other packs put in this tag.
        putFluidTag(resources, TfmgFuelTags.BLAST_STOVE_FUEL, List.of());
    }

    /**
     * References the fueling-tank consumer-group tag for each fuel group that has fuel for it.
     */
    private static void addCreateStuffAdditionsTagBridge(
            Map<ResourceLocation, byte[]> resources,
            FuelCompatibilityProfile profile
    ) {
        List<String> values = new ArrayList<>();

        for (FuelGroup group : profile.fuelGroups()) {
            addConsumerTagReference(profile, KnownConsumer.CREATE_STUFF_AND_ADDITIONS_FUELING_TANK, group, values);
        }

        if (!values.isEmpty()) {
            putFluidTag(resources, CreateStuffAdditionsFuelTags.FUEL_FLUID, values);
            // The same tag JSON is also written under the plural "tags/fluids" folder, so both
            // directory layouts carry identical content.
            putJson(resources, legacyFluidTagLocation(CreateStuffAdditionsFuelTags.FUEL_FLUID), createTag(values));
        }
    }

    /**
     * Appends a "#" reference to the consumer-group tag only when the profile reports fuel for
     * that consumer and group.
     */
    private static void addConsumerTagReference(
            FuelCompatibilityProfile profile,
            KnownConsumer consumer,
            FuelGroup group,
            List<String> values
    ) {
        if (profile.hasConsumerGroupFuel(consumer, group)) {
            values.add("#" + FuelTags.consumerGroup(consumer, group).location());
        }
    }

    /**
     * Iterates every KnownFluid, not only enabled ones, and relies on
     * isKnownFluidAllowedInConsumer to filter. A fluid with namespace "a" and path "x" lands at
     * create_unified_fuels:compat/a/x.json. A fluid for which FuelBalance yields no properties
     * gets no file.
     */
    private static void addCreateLiquidFuelCompat(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        if (!profile.isConsumerEnabled(KnownConsumer.CREATE_LIQUID_FUEL)) {
            return;
        }

        for (KnownFluid fluid : KnownFluid.values()) {
            if (!profile.isKnownFluidAllowedInConsumer(fluid, KnownConsumer.CREATE_LIQUID_FUEL)) {
                continue;
            }

            FuelBalance.createLiquidFuel(profile, fluid).ifPresent(properties ->
                    putJson(
                            resources,
                            createUnifiedFuelsData("compat/" + fluid.namespace() + "/" + fluid.path() + ".json"),
                            createCreateLiquidFuelEntry(profile.fluidId(fluid), properties)
                    )
            );
        }
    }

    /**
     * Writes one liquid-burning recipe per fuel group that has fuel for this burner, at
     * recipe/liquid_burning/<group id>.json. The burn time comes from FuelBalance and is skipped
     * when it is empty, and the superheated flag follows the profile's heat tier for the group.
     */
    private static void addCreateAdditionLiquidBurning(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        if (!profile.isConsumerEnabled(KnownConsumer.CREATE_CRAFTS_AND_ADDITIONS_LIQUID_BURNER)) {
            return;
        }

        for (FuelGroup group : profile.fuelGroups()) {
            if (!profile.hasConsumerGroupFuel(KnownConsumer.CREATE_CRAFTS_AND_ADDITIONS_LIQUID_BURNER, group)) {
                continue;
            }

            FuelBalance.createAdditionLiquidBurningTime(profile, group).ifPresent(burnTime ->
                    putJson(
                            resources,
                            createUnifiedFuelsData("recipe/liquid_burning/" + group.id() + ".json"),
                            createLiquidBurningRecipe(group, burnTime, profile.heatTier(group))
                    )
            );
        }
    }

    /**
     * Writes one fuel entry per qualifying fuel group, at railways_liquid_fuel/<group id>.json.
     * The tick count comes from FuelBalance, and a group with no value gets no file.
     */
    private static void addRailwaysLiquidFuel(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        if (!profile.isConsumerEnabled(KnownConsumer.STEAM_N_RAILS)) {
            return;
        }

        for (FuelGroup group : profile.fuelGroups()) {
            if (!profile.hasConsumerGroupFuel(KnownConsumer.STEAM_N_RAILS, group)) {
                continue;
            }

            FuelBalance.railwaysFuelTicks(profile, group).ifPresent(fuelTicks ->
                    putJson(
                            resources,
                            createUnifiedFuelsData("railways_liquid_fuel/" + group.id() + ".json"),
                            createRailwaysFuelEntry(group, fuelTicks)
                    )
            );
        }
    }

    /**
     * Unlike the other consumer steps, this loops over the fixed table rather than the profile's
     * fuel groups, and it writes the stats as given without consulting FuelBalance.
     */
    private static void addCreateDieselGeneratorsFuelTypes(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        if (!profile.isConsumerEnabled(KnownConsumer.DIESEL_GENERATORS)) {
            return;
        }

        for (CdgFuelType fuelType : CDG_FUEL_TYPES) {
            if (!profile.hasConsumerGroupFuel(KnownConsumer.DIESEL_GENERATORS, fuelType.group())) {
                continue;
            }

            putJson(
                    resources,
                    createUnifiedFuelsData("createdieselgenerators/fuel_type/" + fuelType.group().id() + ".json"),
                    createCdgFuelType(fuelType)
            );
        }
    }

    /**
     * The still id is always added first. The flowing id is added only when the profile supplies
     * one.
     */
    private static void addFluidAndFlowing(FuelCompatibilityProfile profile, KnownFluid fluid, List<String> values) {
        values.add(profile.fluidId(fluid).toString());
        profile.flowingFluidId(fluid).ifPresent(flowingId -> values.add(flowingId.toString()));
    }

    private static JsonObject createCreateLiquidFuelEntry(ResourceLocation fluidId, FuelBalance.CreateLiquidFuelProperties properties) {
        JsonObject root = new JsonObject();
        root.addProperty("fluid", fluidId.toString());
        root.addProperty("burnTime", properties.burnTime());
        root.addProperty("superHeat", properties.superHeat());
        root.addProperty("amountConsumedPerTick", properties.amountConsumedPerTick());
        return root;
    }

    /**
     * The mod-loaded condition lets NeoForge drop the recipe when that mod is absent. The
     * "superheated" key is emitted only for SUPERHEATED and is omitted, not set false, for every
     * other tier.
     */
    private static JsonObject createLiquidBurningRecipe(FuelGroup group, int burnTime, HeatTier heatTier) {
        JsonObject root = new JsonObject();
        root.add("neoforge:conditions", modLoadedCondition(CREATE_ADDITION_MOD_ID));
        root.addProperty("type", "createaddition:liquid_burning");
        root.addProperty("burn_time", burnTime);
        // The tag id is passed without "#", because a neoforge:tag ingredient takes a bare tag id.
        // Each recipe consumes 1000 units of the burner's consumer-group tag.
        root.add("ingredients", ingredients(FuelTags.consumerGroup(KnownConsumer.CREATE_CRAFTS_AND_ADDITIONS_LIQUID_BURNER, group).location().toString(), 1000));
        // An empty results array is written explicitly, so the recipe produces nothing.
        root.add("results", new JsonArray());

        if (heatTier == HeatTier.SUPERHEATED) {
            root.addProperty("superheated", true);
        }

        return root;
    }

    /**
     * Unlike the liquid-burning and diesel generator files, this entry carries no mod-loaded
     * condition.
     */
    private static JsonObject createRailwaysFuelEntry(FuelGroup group, int fuelTicks) {
        JsonObject root = new JsonObject();
        JsonArray fluids = new JsonArray();
        fluids.add("#" + FuelTags.consumerGroup(KnownConsumer.STEAM_N_RAILS, group).location());
        root.add("fluids", fluids);
        root.addProperty("fuel_ticks", fuelTicks);
        return root;
    }

    /**
     * The fluid field is a "#" tag reference to the diesel generator consumer-group tag. The
     * engine size keys map one-to-one to the record's stats.
     */
    private static JsonObject createCdgFuelType(CdgFuelType fuelType) {
        JsonObject root = new JsonObject();
        root.add("neoforge:conditions", modLoadedCondition(CDG_MOD_ID));
        root.addProperty("fluid", "#" + FuelTags.consumerGroup(KnownConsumer.DIESEL_GENERATORS, fuelType.group()).location());
        root.add("normal", engineProperties(fuelType.normal()));
        root.add("modular", engineProperties(fuelType.modular()));
        root.add("huge", engineProperties(fuelType.huge()));
        root.addProperty("sound_pitch", fuelType.soundPitch());
        root.addProperty("burner_multiplier", fuelType.burnerMultiplier());
        return root;
    }

    /**
     * Builds a one-element ingredient array in NeoForge's tagged fluid form, with type, amount and
     * tag.
     */
    private static JsonArray ingredients(String tag, int amount) {
        JsonObject ingredient = new JsonObject();
        ingredient.addProperty("type", "neoforge:tag");
        ingredient.addProperty("amount", amount);
        ingredient.addProperty("tag", tag);

        JsonArray ingredients = new JsonArray();
        ingredients.add(ingredient);
        return ingredients;
    }

    /**
     * Wraps a single neoforge:mod_loaded condition in the array form used by the
     * "neoforge:conditions" key.
     */
    private static JsonArray modLoadedCondition(String modId) {
        JsonObject condition = new JsonObject();
        condition.addProperty("type", "neoforge:mod_loaded");
        condition.addProperty("modid", modId);

        JsonArray conditions = new JsonArray();
        conditions.add(condition);
        return conditions;
    }

    private static JsonObject engineProperties(EngineStats stats) {
        JsonObject properties = new JsonObject();
        properties.addProperty("speed", stats.speed());
        properties.addProperty("strength", stats.strength());
        properties.addProperty("burn_rate", stats.burnRate());
        return properties;
    }

    private static void putFluidTag(Map<ResourceLocation, byte[]> resources, TagKey<Fluid> tag, List<String> values) {
        putJson(resources, fluidTagLocation(tag), createTag(values));
    }

    /**
     * With replace false the entries merge with other packs' copies of the tag, and required false
     * on each entry lets a missing fluid or tag be skipped instead of failing the whole tag. Input
     * ["#ns:x"] yields {"replace":false,"values":[{"id":"#ns:x","required":false}]}.
     */
    private static JsonObject createTag(List<String> values) {
        JsonObject root = new JsonObject();
        root.addProperty("replace", false);

        JsonArray valuesArray = new JsonArray();

        for (String value : values) {
            JsonObject valueEntry = new JsonObject();
            valueEntry.addProperty("id", value);
            valueEntry.addProperty("required", false);
            valuesArray.add(valueEntry);
        }

        root.add("values", valuesArray);
        return root;
    }

    /**
     * Serializes with the shared Gson and stores UTF-8 bytes, replacing any existing entry at the
     * same location.
     */
    private static void putJson(Map<ResourceLocation, byte[]> resources, ResourceLocation location, JsonObject json) {
        resources.put(location, GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static ResourceLocation createUnifiedFuelsData(String path) {
        return ResourceLocation.fromNamespaceAndPath("create_unified_fuels", path);
    }

    /**
     * Maps a tag id to its file path under the singular "fluid" folder, for example ns:diesel
     * becomes ns:tags/fluid/diesel.json. The tag keeps its own namespace rather than this mod's.
     */
    private static ResourceLocation fluidTagLocation(TagKey<Fluid> tag) {
        return ResourceLocation.fromNamespaceAndPath(tag.location().getNamespace(), "tags/fluid/" + tag.location().getPath() + ".json");
    }

    /**
     * Same mapping with the plural folder, for example ns:diesel becomes
     * ns:tags/fluids/diesel.json.
     */
    private static ResourceLocation legacyFluidTagLocation(TagKey<Fluid> tag) {
        return ResourceLocation.fromNamespaceAndPath(tag.location().getNamespace(), "tags/fluids/" + tag.location().getPath() + ".json");
    }

    /**
     * One diesel generator fuel type: the group whose consumer-group tag it burns, per-engine-size
     * stats, and two scalars written verbatim as sound_pitch and burner_multiplier.
     */
    private record CdgFuelType(
            FuelGroup group,
            EngineStats normal,
            EngineStats modular,
            EngineStats huge,
            double soundPitch,
            double burnerMultiplier
    ) {
    }

    /**
     * Per-engine-size values written verbatim as speed, strength and burn_rate.
     */
    private record EngineStats(double speed, double strength, double burnRate) {
    }
}
