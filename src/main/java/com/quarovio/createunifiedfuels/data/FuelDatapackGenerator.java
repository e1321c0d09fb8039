/*
 * Builds an in-memory datapack from a FuelCompatibilityProfile, as a map from resource locations
 * to pretty-printed UTF-8 JSON bytes. generate returns an empty map when compatibility is off.
 * Otherwise it writes fluid tags first: unified group tags, summary tags, per-consumer tags, and
 * bridges into common, TFMG and Create Stuff Additions tags. It then writes consumer-specific
 * entries: a Create liquid fuel data map or legacy per-fluid files, liquid-burning recipes,
 * railways fuel entries and diesel generator fuel types, most of which point back to the consumer
 * tags by "#" references. Every writer goes through putJson, so a later write to the same location
 * replaces the earlier one, and the LinkedHashMap keeps write order.
 */
package com.quarovio.createunifiedfuels.data;

import com.quarovio.createunifiedfuels.compat.KnownConsumer;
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
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

public final class FuelDatapackGenerator {
    /**
     * Mod id placed in the neoforge:mod_loaded condition of generated liquid-burning recipes, so
     * they load only when that mod is present.
     */
    private static final String CREATE_ADDITION_MOD_ID = "createaddition";
    /**
     * Mod id placed in the neoforge:mod_loaded condition of every generated diesel generator fuel
     * type.
     */
    private static final String CDG_MOD_ID = "createdieselgenerators";
    /**
     * HTML escaping is disabled so characters such as '=' or '&' are written literally rather than
     * as unicode escapes; pretty printing only affects layout.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
    /**
     * Hand-tuned diesel generator stats for three groups. Within each group the huge engine runs
     * at speed 224 with twice the modular strength, e.g. kerosene 5120 normal, 7168 modular, 14336
     * huge. The other derived groups are computed in addCreateDieselGeneratorsFuelTypes instead.
     */
    private static final List<CdgFuelType> CDG_FUEL_TYPES = List.of(
            new CdgFuelType(
                    FuelGroup.KEROSENE,
                    new EngineStats(96, 5120, 0.05),
                    new EngineStats(96, 7168, 0.05),
                    new EngineStats(224, 14336, 0.05),
                    1.1,
                    0.8
            ),
            new CdgFuelType(
                    FuelGroup.LPG,
                    new EngineStats(96, 3584, 0.05),
                    new EngineStats(96, 5120, 0.05),
                    new EngineStats(224, 10240, 0.05),
                    1.2,
                    0.7
            ),
            new CdgFuelType(
                    FuelGroup.NAPHTHA,
                    new EngineStats(96, 4608, 0.05),
                    new EngineStats(96, 6144, 0.05),
                    new EngineStats(224, 12288, 0.05),
                    1.05,
                    0.9
            )
    );

    /**
     * Static utility; never instantiated.
     */
    private FuelDatapackGenerator() {
    }

    /**
     * Same as passing legacyLiquidFuel false, so Create liquid fuel values go into a single data
     * map.
     */
    public static Map<ResourceLocation, byte[]> generate(FuelCompatibilityProfile profile) {
        return generate(profile, false);
    }

    /**
     * A null fluid predicate makes railways entries reference the consumer group tag instead of
     * listing fluid ids.
     */
    public static Map<ResourceLocation, byte[]> generate(FuelCompatibilityProfile profile, boolean legacyLiquidFuel) {
        return generate(profile, legacyLiquidFuel, null);
    }

    /**
     * Runs the writers in a fixed order into one shared map and returns that map. registeredFluid
     * may be null; it is only consulted by the railways writer.
     */
    public static Map<ResourceLocation, byte[]> generate(FuelCompatibilityProfile profile, boolean legacyLiquidFuel,
                                                         Predicate<ResourceLocation> registeredFluid) {
        Map<ResourceLocation, byte[]> resources = new LinkedHashMap<>();
        // With compatibility off nothing is generated, not even tags.
        if (!profile.isCompatibilityEnabled()) {
            return resources;
        }

        // Tags are written first so that the map lists them before the entries that reference them
        // by "#" tag ids.
        addFluidTags(resources, profile);
        addCreateLiquidFuelCompat(resources, profile, legacyLiquidFuel);
        addCreateAdditionLiquidBurning(resources, profile);
        addRailwaysLiquidFuel(resources, profile, registeredFluid);
        addCreateDieselGeneratorsFuelTypes(resources, profile);

        return resources;
    }

    /**
     * Runs the six tag writers; each one decides for itself whether to write anything.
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
     * For each enabled group, scans every enabled known fluid and builds two lists. The group tag
     * gets every fluid of the group, and the fuel-group tag gets only those allowed as fuel. For
     * example, a group holding a fuel fluid A and a process fluid B yields a group tag with A and
     * B (plus flowing forms) and a fuel tag with A only. An empty list writes no tag.
     */
    private static void addUnifiedGroupTags(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        for (FuelGroup group : profile.enabledGroups()) {
            List<String> values = new ArrayList<>();
            List<String> fuels = new ArrayList<>();
            for (KnownFluid fluid : profile.enabledKnownFluids()) {
                if (profile.group(fluid) == group) {
                    addFluidAndFlowing(profile, fluid, values);
                    if (profile.isKnownFluidAllowedAsFuel(fluid)) {
                        addFluidAndFlowing(profile, fluid, fuels);
                    }
                }
            }
            if (!values.isEmpty()) {
                putFluidTag(resources, FuelTags.group(group), values);
            }
            if (!fuels.isEmpty()) {
                putFluidTag(resources, FuelTags.fuelGroup(group), fuels);
            }
        }
    }

    /**
     * Summary tags mostly nest other tags by "#" reference rather than listing fluids.
     */
    private static void addUnifiedSummaryTags(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        // FUELS references one fuel-group tag per fuel group from the profile, whether or not that
        // group's tag was written above; missing references are tolerated because tag entries are
        // marked not required.
        List<String> fuelGroups = profile.fuelGroups().stream()
                .map(group -> "#" + FuelTags.fuelGroup(group).location())
                .toList();
        if (!fuelGroups.isEmpty()) {
            putFluidTag(resources, FuelTags.FUELS, fuelGroups);
        }

        // Fluids that are enabled but not allowed as fuel are listed directly here, not by group
        // tag.
        List<String> processFluids = new ArrayList<>();
        for (KnownFluid fluid : profile.enabledKnownFluids()) {
            if (!profile.isKnownFluidAllowedAsFuel(fluid)) {
                addFluidAndFlowing(profile, fluid, processFluids);
            }
        }
        if (!processFluids.isEmpty()) {
            putFluidTag(resources, FuelTags.PROCESS_FLUIDS, processFluids);
        }

        // ALL_KNOWN_FLUIDS references every enabled group tag, fuel or not.
        List<String> allKnownFluids = profile.enabledGroups().stream()
                .map(group -> "#" + FuelTags.group(group).location())
                .toList();
        if (!allKnownFluids.isEmpty()) {
            putFluidTag(resources, FuelTags.ALL_KNOWN_FLUIDS, allKnownFluids);
        }
    }

    /**
     * For each enabled consumer and each fuel group, lists the fluids the profile assigns to that
     * pair. Create liquid fuel additionally gets one tag per fluid, because its data map is keyed
     * per fluid.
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

                    if (consumer == KnownConsumer.CREATE_LIQUID_FUEL) {
                        List<String> fluidValues = new ArrayList<>();
                        addFluidAndFlowing(profile, fluid, fluidValues);
                        // A fluid listed under several groups rewrites this same per-fluid tag
                        // with identical content each time.
                        putFluidTag(resources, FuelTags.consumerFluid(consumer, fluid), fluidValues);
                    }
                }
                if (!values.isEmpty()) {
                    // Pairs with no fluids get no consumer group tag.
                    putFluidTag(resources, FuelTags.consumerGroup(consumer, group), values);
                }
            }
        }
    }

    /**
     * Points well-known "c" namespace fluid tags at the matching unified fuel-group tags.
     */
    private static void addCommonTagBridge(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        addCommonTagBridge(resources, profile, CommonFuelTags.DIESEL, FuelGroup.DIESEL);
        addCommonTagBridge(resources, profile, CommonFuelTags.BIODIESEL, FuelGroup.BIODIESEL);
        addCommonTagBridge(resources, profile, CommonFuelTags.GASOLINE, FuelGroup.GASOLINE);
        addCommonTagBridge(resources, profile, CommonFuelTags.ETHANOL, FuelGroup.ETHANOL);
        addCommonTagBridge(resources, profile, CommonFuelTags.BIOETHANOL, FuelGroup.BIOETHANOL);
        // Both the biofuel and bioethanol common tags map to the bioethanol group.
        addCommonTagBridge(resources, profile, CommonFuelTags.BIOFUEL, FuelGroup.BIOETHANOL);
        addCommonTagBridge(resources, profile, CommonFuelTags.PLANT_OIL, FuelGroup.PLANT_OIL);
        addCommonTagBridge(resources, profile, CommonFuelTags.KEROSENE, FuelGroup.KEROSENE);
        addCommonTagBridge(resources, profile, CommonFuelTags.LPG, FuelGroup.LPG);
        addCommonTagBridge(resources, profile, CommonFuelTags.NAPHTHA, FuelGroup.NAPHTHA);
        // These groups have no constant, so their common tag is built as c:<group id>.
        for (FuelGroup group : List.of(
                FuelGroup.CREOSOTE,
                FuelGroup.FURNACE_GAS,
                FuelGroup.BUTANE,
                FuelGroup.PROPANE,
                FuelGroup.HYDROGEN,
                FuelGroup.FUEL_OIL
        )) {
            addCommonTagBridge(resources, profile, TagKey.create(Registries.FLUID,
                    ResourceLocation.fromNamespaceAndPath("c", group.id())), group);
        }
    }

    /**
     * Writes a one-entry tag that nests the group's fuel-group tag, only when the profile allows
     * the group as fuel.
     */
    private static void addCommonTagBridge(Map<ResourceLocation, byte[]> resources,
                                           FuelCompatibilityProfile profile,
                                           TagKey<Fluid> bridgeTag,
                                           FuelGroup group) {
        if (profile.isGroupAllowedAsFuel(group)) {
            putFluidTag(resources, bridgeTag, List.of("#" + FuelTags.fuelGroup(group).location()));
        }
    }

    /**
     * The TFMG firebox tag collects consumer group tag references for seven groups, skipping pairs
     * the profile reports no fuel for. The tag is written only if at least one reference was
     * added.
     */
    private static void addTfmgTagBridge(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        List<String> fireboxFuelValues = new ArrayList<>();
        addConsumerTagReference(profile, KnownConsumer.TFMG, FuelGroup.DIESEL, fireboxFuelValues);
        addConsumerTagReference(profile, KnownConsumer.TFMG, FuelGroup.LPG, fireboxFuelValues);
        addConsumerTagReference(profile, KnownConsumer.TFMG, FuelGroup.NAPHTHA, fireboxFuelValues);
        addConsumerTagReference(profile, KnownConsumer.TFMG, FuelGroup.KEROSENE, fireboxFuelValues);
        addConsumerTagReference(profile, KnownConsumer.TFMG, FuelGroup.BIODIESEL, fireboxFuelValues);
        addConsumerTagReference(profile, KnownConsumer.TFMG, FuelGroup.BUTANE, fireboxFuelValues);
        addConsumerTagReference(profile, KnownConsumer.TFMG, FuelGroup.PROPANE, fireboxFuelValues);
        if (!fireboxFuelValues.isEmpty()) {
            putFluidTag(resources, TfmgFuelTags.FIREBOX_FUEL, fireboxFuelValues);
        }

        // Unlike the firebox tag, the blast stove tag is written whenever the TFMG consumer is
        // enabled, even if both references are skipped; the values array is then empty.
        if (profile.isConsumerEnabled(KnownConsumer.TFMG)) {
            List<String> blastStove = new ArrayList<>();
            addConsumerTagReference(profile, KnownConsumer.TFMG, FuelGroup.CREOSOTE, blastStove);
            addConsumerTagReference(profile, KnownConsumer.TFMG, FuelGroup.FURNACE_GAS, blastStove);
            putFluidTag(resources, TfmgFuelTags.BLAST_STOVE_FUEL, blastStove);
        }
    }

    /**
     * Collects the fueling-tank consumer group references over all fuel groups. The resulting tag
     * goes to both the tags/fluid and the plural tags/fluids folders.
     */
    private static void addCreateStuffAdditionsTagBridge(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        List<String> values = new ArrayList<>();
        for (FuelGroup group : profile.fuelGroups()) {
            addConsumerTagReference(profile, KnownConsumer.CREATE_STUFF_AND_ADDITIONS_FUELING_TANK, group, values);
        }
        if (!values.isEmpty()) {
            putFluidTag(resources, CreateStuffAdditionsFuelTags.FUEL_FLUID, values);
            putJson(resources, legacyFluidTagLocation(CreateStuffAdditionsFuelTags.FUEL_FLUID), createTag(values));
        }
    }

    /**
     * Appends a "#" reference to the consumer group tag only when the profile reports fuel for
     * that consumer and group, which keeps references in step with the tags addConsumerGroupTags
     * writes.
     */
    private static void addConsumerTagReference(FuelCompatibilityProfile profile, KnownConsumer consumer,
                                                FuelGroup group, List<String> values) {
        if (profile.hasConsumerGroupFuel(consumer, group)) {
            values.add("#" + FuelTags.consumerGroup(consumer, group).location());
        }
    }

    /**
     * Walks every KnownFluid, not only enabled ones, and relies on the consumer check to filter.
     * Each fluid with balance properties becomes a data map entry keyed by its per-fluid consumer
     * tag. In legacy mode it becomes a standalone JSON file instead.
     */
    private static void addCreateLiquidFuelCompat(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile,
                                                  boolean legacyLiquidFuel) {
        if (!profile.isConsumerEnabled(KnownConsumer.CREATE_LIQUID_FUEL)) {
            return;
        }

        JsonObject dataMapValues = new JsonObject();
        for (KnownFluid fluid : KnownFluid.values()) {
            if (!profile.isKnownFluidAllowedInConsumer(fluid, KnownConsumer.CREATE_LIQUID_FUEL)) {
                continue;
            }

            FuelBalance.createLiquidFuel(profile, fluid).ifPresent(properties -> {
                JsonObject mapped = createCreateLiquidFuelEntry(profile.fluidId(fluid), properties);
                // The data map key already names the fluid (via its tag), so the "fluid" field is
                // dropped; the legacy file built below is a fresh object and keeps it.
                mapped.remove("fluid");
                dataMapValues.add("#" + FuelTags.consumerFluid(KnownConsumer.CREATE_LIQUID_FUEL, fluid).location(), mapped);
                if (legacyLiquidFuel) {
                    // Legacy files live under the create_unified_fuels namespace at compat/<fluid
                    // namespace>/<fluid path>.json.
                    putJson(resources, createUnifiedFuelsData("compat/" + fluid.namespace() + "/" + fluid.path() + ".json"),
                            createCreateLiquidFuelEntry(profile.fluidId(fluid), properties));
                }
            });
        }

        // In legacy mode the map values are still collected but never written. The data map is
        // also skipped when no fluid produced properties.
        if (!legacyLiquidFuel && !dataMapValues.isEmpty()) {
            JsonObject dataMap = new JsonObject();
            // The condition keeps the data map from loading unless createliquidfuel is installed.
            dataMap.add("neoforge:conditions", modLoadedCondition("createliquidfuel"));
            dataMap.add("values", dataMapValues);
            putJson(resources, ResourceLocation.fromNamespaceAndPath("createliquidfuel", "data_maps/fluid/liquid_fuel.json"), dataMap);
        }
    }

    /**
     * Writes one liquid-burning recipe per fuel group that has fluids for the liquid burner and a
     * burn time from FuelBalance. The group's heat tier decides the superheated flag.
     */
    private static void addCreateAdditionLiquidBurning(Map<ResourceLocation, byte[]> resources,
                                                       FuelCompatibilityProfile profile) {
        if (!profile.isConsumerEnabled(KnownConsumer.CREATE_CRAFTS_AND_ADDITIONS_LIQUID_BURNER)) {
            return;
        }

        for (FuelGroup group : profile.fuelGroups()) {
            if (!profile.hasConsumerGroupFuel(KnownConsumer.CREATE_CRAFTS_AND_ADDITIONS_LIQUID_BURNER, group)) {
                continue;
            }

            FuelBalance.createAdditionLiquidBurningTime(profile, group)
                    .ifPresent(burnTime -> putJson(
                            resources,
                            createUnifiedFuelsData("recipe/liquid_burning/" + group.id() + ".json"),
                            createLiquidBurningRecipe(group, burnTime, profile.heatTier(group))
                    ));
        }
    }

    /**
     * Writes one fuel entry per fuel group that has railways fluids and a fuel tick value. The
     * predicate chooses between a tag reference and explicit fluid ids.
     */
    private static void addRailwaysLiquidFuel(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile,
                                              Predicate<ResourceLocation> registeredFluid) {
        if (!profile.isConsumerEnabled(KnownConsumer.STEAM_N_RAILS)) {
            return;
        }

        for (FuelGroup group : profile.fuelGroups()) {
            if (!profile.hasConsumerGroupFuel(KnownConsumer.STEAM_N_RAILS, group)) {
                continue;
            }

            FuelBalance.railwaysFuelTicks(profile, group)
                    .ifPresent(fuelTicks -> putJson(
                            resources,
                            createUnifiedFuelsData("railways_liquid_fuel/" + group.id() + ".json"),
                            createRailwaysFuelEntry(profile, group, fuelTicks, registeredFluid)
                    ));
        }
    }

    /**
     * Writes the three fixed fuel types first, then derives stats for seven further groups. Each
     * type is written only when the profile has fuel for that group in the diesel generators
     * consumer.
     */
    private static void addCreateDieselGeneratorsFuelTypes(Map<ResourceLocation, byte[]> resources,
                                                           FuelCompatibilityProfile profile) {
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

        // The derived groups share one formula: normal strength s at speed 96, modular 1.5s at 96,
        // huge 3s at 192, all with burn rate 0.05.
        for (FuelGroup group : List.of(
                FuelGroup.BIOETHANOL,
                FuelGroup.CREOSOTE,
                FuelGroup.FURNACE_GAS,
                FuelGroup.BUTANE,
                FuelGroup.PROPANE,
                FuelGroup.HYDROGEN,
                FuelGroup.FUEL_OIL
        )) {
            if (!profile.hasConsumerGroupFuel(KnownConsumer.DIESEL_GENERATORS, group)) {
                continue;
            }

            boolean lowEnergy = group == FuelGroup.CREOSOTE || group == FuelGroup.FURNACE_GAS;
            // Fuel oil and bioethanol get 3072, creosote and furnace gas 2048, and butane, propane
            // and hydrogen 3584. For example, creosote yields 2048, 3072 and 6144 across the three
            // engines.
            double strength = group == FuelGroup.FUEL_OIL ? 3072 : lowEnergy ? 2048 : group == FuelGroup.BIOETHANOL ? 3072 : 3584;
            CdgFuelType type = new CdgFuelType(
                    group,
                    new EngineStats(96, strength, 0.05),
                    new EngineStats(96, strength * 1.5, 0.05),
                    new EngineStats(192, strength * 3, 0.05),
                    1.0,
                    0.7
            );
            putJson(
                    resources,
                    createUnifiedFuelsData("createdieselgenerators/fuel_type/" + group.id() + ".json"),
                    createCdgFuelType(type)
            );
        }
    }

    /**
     * Each fluid contributes its source id and, when the profile has one, its flowing id, so one
     * or two entries per fluid.
     */
    private static void addFluidAndFlowing(FuelCompatibilityProfile profile, KnownFluid fluid, List<String> values) {
        values.add(profile.fluidId(fluid).toString());
        profile.flowingFluidId(fluid).ifPresent(flowingId -> values.add(flowingId.toString()));
    }

    /**
     * The "fluid" field is the plain id, not a tag; the data map path removes it after building.
     */
    private static JsonObject createCreateLiquidFuelEntry(ResourceLocation fluidId, FuelBalance.CreateLiquidFuelProperties properties) {
        JsonObject root = new JsonObject();
        root.addProperty("fluid", fluidId.toString());
        root.addProperty("burnTime", properties.burnTime());
        root.addProperty("superHeat", properties.superHeat());
        root.addProperty("amountConsumedPerTick", properties.amountConsumedPerTick());
        return root;
    }

    /**
     * Burns 1000 units of the liquid burner consumer group tag and produces no results.
     * "superheated" is added only for the SUPERHEATED tier, so any other tier leaves it absent.
     */
    private static JsonObject createLiquidBurningRecipe(FuelGroup group, int burnTime, HeatTier heatTier) {
        JsonObject root = new JsonObject();
        root.add("neoforge:conditions", modLoadedCondition(CREATE_ADDITION_MOD_ID));
        root.addProperty("type", "createaddition:liquid_burning");
        root.addProperty("burn_time", burnTime);
        // The neoforge:tag ingredient type takes the bare tag id, so no "#" prefix is added here.
        root.add("ingredients", ingredients(FuelTags.consumerGroup(
                KnownConsumer.CREATE_CRAFTS_AND_ADDITIONS_LIQUID_BURNER, group).location().toString(), 1000));
        root.add("results", new JsonArray());
        if (heatTier == HeatTier.SUPERHEATED) {
            root.addProperty("superheated", true);
        }
        return root;
    }

    /**
     * With no predicate the entry references the consumer group tag. With a predicate only ids it
     * accepts are listed, so fluids that are not registered are dropped and the array can end up
     * empty.
     */
    private static JsonObject createRailwaysFuelEntry(FuelCompatibilityProfile profile, FuelGroup group, int fuelTicks,
                                                      Predicate<ResourceLocation> registeredFluid) {
        JsonObject root = new JsonObject();
        JsonArray fluids = new JsonArray();
        if (registeredFluid == null) {
            fluids.add("#" + FuelTags.consumerGroup(KnownConsumer.STEAM_N_RAILS, group).location());
        } else {
            for (KnownFluid fluid : profile.knownFluidsForConsumer(KnownConsumer.STEAM_N_RAILS, group)) {
                ResourceLocation id = profile.fluidId(fluid);
                if (registeredFluid.test(id)) {
                    fluids.add(id.toString());
                }
                // The flowing id is tested separately, so a registered source with an unregistered
                // flowing form still contributes its source id.
                profile.flowingFluidId(fluid)
                        .filter(registeredFluid)
                        .ifPresent(flowing -> fluids.add(flowing.toString()));
            }
        }
        root.add("fluids", fluids);
        root.addProperty("fuel_ticks", fuelTicks);
        return root;
    }

    /**
     * The fluid field is a "#" tag reference to the diesel generators consumer group tag; the
     * three engine sizes are serialized the same way.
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
     * Wraps a single tag ingredient with the given amount in a one-element array.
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
     * Returns a one-condition array for the neoforge:conditions key, which skips loading the file
     * when the mod is absent.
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

    /**
     * Serializes the values as a tag file at the path derived from the tag key.
     */
    private static void putFluidTag(Map<ResourceLocation, byte[]> resources, TagKey<Fluid> tag,
                                    List<String> values) {
        putJson(resources, fluidTagLocation(tag), createTag(values));
    }

    /**
     * "replace": false merges these entries with tags from other packs. Each entry is marked not
     * required, so a missing fluid or nested tag is skipped instead of failing the whole tag.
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
     * Overwrites any earlier bytes at the same location.
     */
    private static void putJson(Map<ResourceLocation, byte[]> resources, ResourceLocation location, JsonObject json) {
        resources.put(location, GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Generated data that is not a tag lives under the create_unified_fuels namespace.
     */
    private static ResourceLocation createUnifiedFuelsData(String path) {
        return ResourceLocation.fromNamespaceAndPath("create_unified_fuels", path);
    }

    /**
     * Maps a tag key to its file path in the singular tags/fluid folder, keeping the tag's own
     * namespace.
     */
    private static ResourceLocation fluidTagLocation(TagKey<Fluid> tag) {
        return ResourceLocation.fromNamespaceAndPath(tag.location().getNamespace(),
                "tags/fluid/" + tag.location().getPath() + ".json");
    }

    /**
     * Same mapping but into the plural tags/fluids folder; only the Create Stuff Additions tag is
     * written there.
     */
    private static ResourceLocation legacyFluidTagLocation(TagKey<Fluid> tag) {
        return ResourceLocation.fromNamespaceAndPath(tag.location().getNamespace(),
                "tags/fluids/" + tag.location().getPath() + ".json");
    }

    /**
     * One diesel generator fuel type: the group whose consumer tag it burns, stats per engine
     * size, and pitch and burner values copied straight into the JSON.
     */
    private record CdgFuelType(FuelGroup group, EngineStats normal, EngineStats modular, EngineStats huge,
                               double soundPitch, double burnerMultiplier) {
    }

    /**
     * Per-engine values written as speed, strength and burn_rate.
     */
    private record EngineStats(double speed, double strength, double burnRate) {
    }
}
