/*
 * Generates recipe resources that let Petrochem's diesel engine, gasoline engine and turbine burn
 * the fluids grouped by this mod, scaled to each group's configured burn time. For each enabled
 * family, and for each group in it, a recipe shipped in the Petrochem jar serves as the template.
 * That is the group's own file when present, otherwise the family's anchor file. The template's
 * single ingredient is replaced by the consumer-group fluid tag, and its time and amount are reset
 * to a reduced ratio. A failure on one recipe is logged and skipped without affecting the other
 * groups.
 */
package com.quarovio.createunifiedfuels.compat;

import com.quarovio.createunifiedfuels.CreateUnifiedFuels;
import com.quarovio.createunifiedfuels.config.FuelCompatibilityProfile;
import com.quarovio.createunifiedfuels.fuel.FuelGroup;
import com.quarovio.createunifiedfuels.fuel.FuelTags;
import com.google.gson.JsonArray;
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

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModFileInfo;

public final class PetrochemDatapackCompat {
    private PetrochemDatapackCompat() {
    }

    /**
     * One engine family: its consumer, the directory that also forms the recipe type suffix, the
     * group whose recipe is the fallback template, and the groups it covers.
     */
    private record Family(
            KnownConsumer consumer,
            String directory,
            FuelGroup anchor,
            List<FuelGroup> groups) {
    }

    private static final List<Family> FAMILIES =
            List.of(
                    new Family(
                            KnownConsumer.PETROCHEM_DIESEL_ENGINE,
                            "diesel_engine_fuel",
                            FuelGroup.DIESEL,
                            List.of(
                                    FuelGroup.DIESEL,
                                    FuelGroup.BIODIESEL,
                                    FuelGroup.PLANT_OIL,
                                    FuelGroup.CREOSOTE,
                                    FuelGroup.FUEL_OIL)),
                    new Family(
                            KnownConsumer.PETROCHEM_GASOLINE_ENGINE,
                            "gasoline_engine_fuel",
                            FuelGroup.GASOLINE,
                            List.of(
                                    FuelGroup.GASOLINE,
                                    FuelGroup.ETHANOL,
                                    FuelGroup.BIOETHANOL,
                                    FuelGroup.KEROSENE,
                                    FuelGroup.NAPHTHA)),
                    new Family(
                            KnownConsumer.PETROCHEM_TURBINE,
                            "turbine_fuel",
                            FuelGroup.LPG,
                            List.of(
                                    FuelGroup.LPG,
                                    FuelGroup.BUTANE,
                                    FuelGroup.PROPANE,
                                    FuelGroup.HYDROGEN,
                                    FuelGroup.FURNACE_GAS)));

    public static void addResources(
            Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        IModFileInfo mod = ModList.get().getModFileById("petrochem");
        if (mod == null) {
            return;
        }

        for (Family family : FAMILIES) {
            if (!profile.isConsumerEnabled(family.consumer())) {
                continue;
            }

            for (FuelGroup group : family.groups()) {
                String path = "recipe/" + family.directory() + "/" + group.id() + ".json";
                Path nativeFile = mod.getFile().findResource("data", "petrochem", path);
                // Chooses both the template and the output id. An existing Petrochem recipe is
                // overridden at its own path, while a group that Petrochem lacks gets a new recipe
                // at the same path under this mod's namespace.
                boolean nativeRecipe = Files.isRegularFile(nativeFile);
                Path template = nativeRecipe
                        ? nativeFile
                        : mod.getFile().findResource(
                                "data", "petrochem", "recipe/" + family.directory() + "/" + family.anchor().id() + ".json");
                if (!Files.isRegularFile(template)) {
                    continue;
                }

                try (BufferedReader reader =
                        Files.newBufferedReader(template, StandardCharsets.UTF_8)) {
                    JsonObject recipe = JsonParser.parseReader(reader).getAsJsonObject();
                    // The recipe type must be petrochem:<directory>, for example
                    // petrochem:turbine_fuel; a template of any other type is skipped.
                    if (!recipe.has("type")
                            || !("petrochem:" + family.directory()).equals(recipe.get("type").getAsString())) {
                        continue;
                    }

                    JsonArray ingredients = recipe.getAsJsonArray("ingredients");
                    if (ingredients == null
                            || ingredients.size() != 1
                            || !recipe.has("processing_time")) {
                        continue;
                    }

                    // A missing amount or a non-object ingredient throws here, and the exception
                    // is caught below and logged as a failure for this path.
                    int nativeAmount =
                            ingredients.get(0).getAsJsonObject().get("amount").getAsInt();
                    int nativeTime = recipe.get("processing_time").getAsInt();
                    if (nativeAmount <= 0 || nativeTime <= 0) {
                        continue;
                    }

                    // The template's time per amount was tuned for the group it was written for,
                    // so that group's default burn time is the baseline that the configured value
                    // is compared against.
                    int baseline = (nativeRecipe ? group : family.anchor()).defaultBurnTime();
                    // Time per unit of fluid is nativeTime/nativeAmount scaled by
                    // configured/baseline, held as a long fraction to avoid int overflow. For
                    // example, time 200, amount 100, configured 3000 and baseline 2000 give
                    // 600000/200000.
                    long numerator = (long) nativeTime * profile.bucketBurnTime(group);
                    long denominator = (long) nativeAmount * baseline;
                    // When the group has no positive configured burn time, or the profile gives
                    // this consumer no fuel in it, the consumer-group tag is written as an empty
                    // list with replace set. In that case the unscaled native ratio is used
                    // instead.
                    if (numerator <= 0 || !profile.hasConsumerGroupFuel(family.consumer(), group)) {
                        JsonObject empty = new JsonObject();
                        empty.addProperty("replace", true);
                        empty.add("values", new JsonArray());
                        ResourceLocation tag =
                                FuelTags.consumerGroup(family.consumer(), group).location();
                        resources.put(
                                ResourceLocation.fromNamespaceAndPath(
                                        tag.getNamespace(), "tags/fluid/" + tag.getPath() + ".json"),
                                empty.toString().getBytes(StandardCharsets.UTF_8));
                        numerator = nativeTime;
                        denominator = nativeAmount;
                    }

                    // Dividing by the gcd keeps the numbers small: 600000/200000 becomes 3/1,
                    // meaning processing time 3 for 1 unit of fluid.
                    long gcd = gcd(numerator, denominator);
                    numerator /= gcd;
                    denominator /= gcd;
                    // A fraction still too large is approximated. The amount is capped at 1000 and
                    // lowered further only when the time would pass the int range, and the time is
                    // rounded and clamped to between 1 and the int maximum. For example, 7/1001
                    // becomes 7/1000.
                    if (denominator > 1000 || numerator > Integer.MAX_VALUE) {
                        double rate = (double) numerator / denominator;
                        denominator = Math.min(1000, Math.max(1, (long) (Integer.MAX_VALUE / Math.max(rate, 1))));
                        numerator = Math.max(
                                1,
                                Math.min(Integer.MAX_VALUE, Math.round(rate * denominator)));
                    }

                    // The new single ingredient accepts any fluid in the consumer-group tag and
                    // consumes the reduced denominator as its amount.
                    JsonObject input = new JsonObject();
                    input.addProperty("type", "neoforge:tag");
                    input.addProperty("tag", FuelTags.consumerGroup(family.consumer(), group).location().toString());
                    input.addProperty("amount", denominator);
                    JsonArray replacement = new JsonArray();
                    replacement.add(input);
                    recipe.add("ingredients", replacement);
                    recipe.addProperty("processing_time", numerator);

                    ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                            nativeRecipe ? "petrochem" : CreateUnifiedFuels.MOD_ID, path);
                    resources.put(id, recipe.toString().getBytes(StandardCharsets.UTF_8));
                } catch (IOException | IllegalStateException | NullPointerException
                         | JsonParseException exception) {
                    LogUtils.getLogger()
                            .warn(
                                    "Cannot extend Petrochem fuel recipe {}; leaving native behavior intact",
                                    path,
                                    exception);
                }
            }
        }
    }

    /**
     * Euclid's algorithm on successive remainders; for example, gcd(600000, 200000) returns 200000
     * after one step.
     */
    private static long gcd(long a, long b) {
        while (b != 0L) {
            long remainder = a % b;
            a = b;
            b = remainder;
        }
        return a;
    }
}
