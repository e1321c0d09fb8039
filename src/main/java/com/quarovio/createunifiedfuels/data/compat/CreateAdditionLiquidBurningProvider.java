/*
 * Generates one createaddition:liquid_burning recipe for each fuel group and writes it under
 * recipe/liquid_burning in the data pack. run first checks that the Create Crafts & Additions
 * liquid burner consumer is enabled in the profile. It then asks FuelBalance for a burn time for
 * each fuel group that has fuel for that consumer, and writes a recipe only when a value comes
 * back. Each recipe built by createRecipe has a mod_loaded condition, one tag ingredient, an empty
 * results array and, for superheated groups only, a superheated flag. The returned future
 * completes once every collected write has finished.
 */
package com.quarovio.createunifiedfuels.data.compat;

import com.quarovio.createunifiedfuels.compat.KnownConsumer;
import com.quarovio.createunifiedfuels.config.FuelCompatibilityProfile;
import com.quarovio.createunifiedfuels.fuel.FuelBalance;
import com.quarovio.createunifiedfuels.fuel.FuelGroup;
import com.quarovio.createunifiedfuels.fuel.FuelTags;
import com.quarovio.createunifiedfuels.fuel.HeatTier;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

public final class CreateAdditionLiquidBurningProvider implements DataProvider {
    /**
     * Mod id checked by the load condition, so NeoForge loads these recipes only when that mod is
     * present.
     */
    private static final String CREATE_ADDITION_MOD_ID = "createaddition";

    /**
     * Resolves the JSON paths data/<namespace>/recipe/liquid_burning/<path>.json inside the
     * data-pack output.
     */
    private final PackOutput.PathProvider recipePathProvider;
    private final FuelCompatibilityProfile profile;

    public CreateAdditionLiquidBurningProvider(PackOutput output) {
        // Falls back to the default compatibility profile.
        this(output, FuelCompatibilityProfile.defaults());
    }

    public CreateAdditionLiquidBurningProvider(PackOutput output, FuelCompatibilityProfile profile) {
        this.recipePathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "recipe/liquid_burning");
        this.profile = profile;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        List<CompletableFuture<?>> futures = new ArrayList<>();
        // With the consumer disabled, allOf over an empty array gives an already completed future,
        // and no file is written.
        if (!profile.isConsumerEnabled(KnownConsumer.CREATE_CRAFTS_AND_ADDITIONS_LIQUID_BURNER)) {
            return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
        }

        for (FuelGroup group : profile.fuelGroups()) {
            if (!profile.hasConsumerGroupFuel(KnownConsumer.CREATE_CRAFTS_AND_ADDITIONS_LIQUID_BURNER, group)) {
                continue;
            }

            // An empty Optional skips the group without writing anything. Otherwise the saveStable
            // future is collected so that the final allOf waits for it.
            FuelBalance.createAdditionLiquidBurningTime(profile, group)
                    .ifPresent(burnTime -> futures.add(DataProvider.saveStable(
                            output,
                            createRecipe(group, burnTime, profile.heatTier(group)),
                            recipePathProvider.json(ResourceLocation.fromNamespaceAndPath(
                                    "create_unified_fuels",
                                    group.id()
                            ))
                    )));
        }

        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        return "Create: Unified Fuels Create Crafts & Additions Liquid Burning";
    }

    private static JsonObject createRecipe(FuelGroup group, int burnTime, HeatTier heatTier) {
        JsonObject root = new JsonObject();
        root.add("neoforge:conditions", modLoadedCondition(CREATE_ADDITION_MOD_ID));
        root.addProperty("type", "createaddition:liquid_burning");
        root.addProperty("burn_time", burnTime);
        root.add("ingredients", ingredients(
                FuelTags.consumerGroup(KnownConsumer.CREATE_CRAFTS_AND_ADDITIONS_LIQUID_BURNER, group).location().toString(),
                1_000
        ));
        root.add("results", new JsonArray());
        // Only SUPERHEATED writes the key. Every other tier leaves it out.
        if (heatTier == HeatTier.SUPERHEATED) {
            root.addProperty("superheated", true);
        }
        return root;
    }

    /**
     * Wraps a single neoforge:tag ingredient into the one-element array that the ingredients key
     * takes.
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
     * Builds the neoforge:conditions array holding a single mod_loaded entry for modId.
     */
    private static JsonArray modLoadedCondition(String modId) {
        JsonObject condition = new JsonObject();
        condition.addProperty("type", "neoforge:mod_loaded");
        condition.addProperty("modid", modId);

        JsonArray conditions = new JsonArray();
        conditions.add(condition);
        return conditions;
    }
}
