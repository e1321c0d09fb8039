/*
 * Generates in-memory datapack resources that stop Crafts & Additions liquid burners from burning
 * the fluids this mod assigns to that consumer. It first builds one aggregate fluid tag for the
 * consumer. It then reads each liquid burning recipe shipped in the Crafts & Additions jar and
 * rewrites its single ingredient as a difference that subtracts that tag. Results go into the
 * caller's map as UTF-8 JSON bytes keyed by resource path. Nothing is added when the consumer is
 * disabled, the mod is absent or its recipe directory is missing.
 */
package com.quarovio.createunifiedfuels.compat;

import com.quarovio.createunifiedfuels.CreateUnifiedFuels;
import com.quarovio.createunifiedfuels.config.FuelCompatibilityProfile;
import com.quarovio.createunifiedfuels.fuel.FuelGroup;
import com.quarovio.createunifiedfuels.fuel.FuelTags;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModFileInfo;

public final class CraftsAdditionDatapackCompat {
    private CraftsAdditionDatapackCompat() {
    }

    public static void addResources(
            Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        KnownConsumer consumer = KnownConsumer.CREATE_CRAFTS_AND_ADDITIONS_LIQUID_BURNER;
        if (!profile.isConsumerEnabled(consumer)) {
            return;
        }

        IModFileInfo mod = ModList.get().getModFileById("createaddition");
        if (mod == null) return;

        Path directory =
                mod.getFile()
                        .findResource("data", "createaddition", "recipe", "liquid_burning");
        if (!Files.isDirectory(directory)) return;

        // Tag id matching the file written below, for example
        // create_unified_fuels:consumers/create_crafts_and_additions_liquid_burner/all.
        String tagId = CreateUnifiedFuels.MOD_ID + ":consumers/" + consumer.id() + "/all";
        JsonArray values = new JsonArray();
        // The two sulfuric acid ids are always subtracted; marking them not required lets the tag
        // still load when those fluids do not exist.
        for (String id : List.of("petrochem:sulfuric_acid", "petrochem:flowing_sulfuric_acid")) {
            JsonObject value = new JsonObject();
            value.addProperty("id", id);
            value.addProperty("required", false);
            values.add(value);
        }

        // Each group tag that the profile gives fuel for this consumer is added as another
        // optional entry, so fluids in those groups are subtracted too.
        for (FuelGroup group : profile.fuelGroups()) {
            if (!profile.hasConsumerGroupFuel(consumer, group)) continue;
            JsonObject value = new JsonObject();
            value.addProperty("id", "#" + FuelTags.consumerGroup(consumer, group).location());
            value.addProperty("required", false);
            values.add(value);
        }

        JsonObject tag = new JsonObject();
        // With replace false, these values merge with any other pack that contributes to the same
        // tag.
        tag.addProperty("replace", false);
        tag.add("values", values);
        put(
                resources,
                ResourceLocation.parse(
                        CreateUnifiedFuels.MOD_ID + ":tags/fluid/consumers/" + consumer.id() + "/all.json"),
                tag);

        try (Stream<Path> files = Files.list(directory)) {
            // Only direct .json children of the directory are visited; subdirectories are not
            // searched.
            for (Path file :
                    files.filter(path -> path.toString().endsWith(".json")).toList()) {
                try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    JsonObject recipe = JsonParser.parseReader(reader).getAsJsonObject();
                    if (!recipe.has("type")
                            || !"createaddition:liquid_burning".equals(recipe.get("type").getAsString())) {
                        continue;
                    }

                    JsonArray ingredients = recipe.getAsJsonArray("ingredients");
                    // A recipe with no ingredient array, more than one ingredient or a non-object
                    // ingredient is left as shipped.
                    if (ingredients == null
                            || ingredients.size() != 1
                            || !ingredients.get(0).isJsonObject()) {
                        continue;
                    }

                    // Works on a copy and lifts amount off the base, because the amount belongs on
                    // the outer difference ingredient.
                    JsonObject base = ingredients.get(0).getAsJsonObject().deepCopy();
                    JsonElement amount = base.remove("amount");
                    // The fluid_tag key is turned into a NeoForge tag ingredient, so
                    // {"fluid_tag":"c:x","amount":100} becomes base
                    // {"type":"neoforge:tag","tag":"c:x"}, with amount 100 placed on the
                    // difference.
                    if (base.has("fluid_tag")) {
                        JsonElement fluidTag = base.remove("fluid_tag");
                        base.addProperty("type", "neoforge:tag");
                        base.add("tag", fluidTag);
                    }

                    JsonObject excluded = new JsonObject();
                    excluded.addProperty("type", "neoforge:tag");
                    excluded.addProperty("tag", tagId);
                    JsonObject difference = new JsonObject();
                    difference.addProperty("type", "neoforge:difference");
                    difference.add("base", base);
                    difference.add("subtracted", excluded);
                    if (amount != null) difference.add("amount", amount);

                    // The rewritten recipe is stored under the shipped createaddition path and
                    // file name, so it takes that recipe's place.
                    ingredients.set(0, difference);
                    put(
                            resources,
                            ResourceLocation.parse("createaddition:recipe/liquid_burning/" + file.getFileName()),
                            recipe);
                } catch (IOException | IllegalStateException | JsonParseException exception) {
                    // An unreadable file is left as shipped, and the remaining files are still
                    // rewritten.
                    LogUtils.getLogger()
                            .warn("Cannot remove overlapping Crafts & Additions liquid burning recipe {}", file, exception);
                }
            }
        } catch (IOException exception) {
            // If the directory cannot be listed, no recipe is rewritten, but the tag above is
            // already in the map.
            LogUtils.getLogger()
                    .warn("Cannot remove overlapping Crafts & Additions liquid burning recipes", exception);
        }
    }

    /**
     * Serialises compact JSON as UTF-8 and overwrites any entry already stored at that id.
     */
    private static void put(
            Map<ResourceLocation, byte[]> resources, ResourceLocation id, JsonObject json) {
        resources.put(id, json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
