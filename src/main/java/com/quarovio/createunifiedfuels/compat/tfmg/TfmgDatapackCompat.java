/*
 * Generates datapack resources that widen the tfmg mod's fuel definitions so they also accept
 * unified fuel tags. For each of three definition directories and each fuel family, it reads the
 * bundled JSON, copies its "fluids" entry into a new fluid tag, and appends optional references to
 * the per-group consumer tags the profile enables. It then rewrites the definition to point at
 * that tag. Both the tag and the rewritten definition go into the supplied map as UTF-8 JSON bytes
 * keyed by resource path. Absent or unreadable files add nothing to the map.
 */
package com.quarovio.createunifiedfuels.compat.tfmg;

import com.quarovio.createunifiedfuels.compat.KnownConsumer;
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

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModFileInfo;

public final class TfmgDatapackCompat {
    /**
     * Each key is the JSON file name looked up in every directory, and its list holds the fuel
     * groups whose consumer tags may be appended to that definition.
     */
    private static final Map<String, List<FuelGroup>> FAMILIES = Map.of(
            "diesel", List.of(FuelGroup.DIESEL, FuelGroup.BIODIESEL, FuelGroup.PLANT_OIL),
            "gasoline", List.of(FuelGroup.GASOLINE, FuelGroup.ETHANOL, FuelGroup.BIOETHANOL),
            "lpg", List.of(FuelGroup.LPG, FuelGroup.BUTANE, FuelGroup.PROPANE, FuelGroup.HYDROGEN),
            "kerosene", List.of(FuelGroup.KEROSENE),
            "naphtha", List.of(FuelGroup.NAPHTHA),
            "creosote", List.of(FuelGroup.CREOSOTE, FuelGroup.FUEL_OIL),
            "furnace_gas", List.of(FuelGroup.FURNACE_GAS)
    );

    private TfmgDatapackCompat() {
    }

    public static void addResources(Map<ResourceLocation, byte[]> resources, FuelCompatibilityProfile profile) {
        // If the consumer is disabled, or the tfmg mod file is not present, no resources are
        // added.
        if (!profile.isConsumerEnabled(KnownConsumer.TFMG)) {
            return;
        }

        IModFileInfo mod = ModList.get().getModFileById("tfmg");
        if (mod == null) {
            return;
        }

        for (String directory : List.of(
                "tfmg/fuel_type/engine",
                "tfmg/fuel_type/flamethrower",
                "tfmg/flamethrower_fuel/type")) {
            FAMILIES.forEach((family, groups) -> {
                String path = directory + "/" + family + ".json";
                Path source = mod.getFile().findResource("data", "tfmg", path);
                // A family with no definition file in a given directory is skipped without
                // logging.
                if (!Files.isRegularFile(source)) {
                    return;
                }

                try (BufferedReader reader = Files.newBufferedReader(source, StandardCharsets.UTF_8)) {
                    JsonObject definition = JsonParser.parseReader(reader).getAsJsonObject();
                    // A definition without a "fluids" entry is left untouched and not rewritten.
                    if (!definition.has("fluids")) {
                        return;
                    }

                    // Keep TFMG's own fluids and append the optional unified fuel tags.
                    JsonArray values = new JsonArray();
                    JsonElement original = definition.get("fluids");
                    // "fluids" may be a single value or an array, and both forms are flattened
                    // into the new tag's values. They are deep-copied so the tag and the
                    // definition share no JSON nodes.
                    if (original.isJsonArray()) {
                        original.getAsJsonArray().forEach(value -> values.add(value.deepCopy()));
                    } else {
                        values.add(original.deepCopy());
                    }

                    for (FuelGroup group : groups) {
                        // Groups that the profile gives no fuel for this consumer are left out of
                        // the tag.
                        if (!profile.hasConsumerGroupFuel(KnownConsumer.TFMG, group)) {
                            continue;
                        }
                        JsonObject optional = new JsonObject();
                        optional.addProperty(
                                "id",
                                "#" + FuelTags.consumerGroup(KnownConsumer.TFMG, group).location()
                        );
                        // Marking the reference as not required lets the tag load even when the
                        // referenced consumer tag doesn't exist.
                        optional.addProperty("required", false);
                        values.add(optional);
                    }

                    // Example: directory "tfmg/fuel_type/engine" with family "diesel" gives tag
                    // create_unified_fuels:tfmg/tfmg/fuel_type/engine/diesel, stored at
                    // tags/fluid/tfmg/tfmg/fuel_type/engine/diesel.json.
                    ResourceLocation tagId = ResourceLocation.fromNamespaceAndPath(
                            "create_unified_fuels",
                            "tfmg/" + directory + "/" + family
                    );
                    JsonObject tag = new JsonObject();
                    // replace=false merges these values with any other definition of the same tag
                    // instead of overriding it.
                    tag.addProperty("replace", false);
                    tag.add("values", values);
                    put(resources, ResourceLocation.fromNamespaceAndPath(
                            tagId.getNamespace(),
                            "tags/fluid/" + tagId.getPath() + ".json"
                    ), tag);

                    // The definition now names only the generated tag, which already includes its
                    // original fluids, and it is stored under the tfmg namespace at the same path
                    // as the source.
                    definition.addProperty("fluids", "#" + tagId);
                    put(resources, ResourceLocation.fromNamespaceAndPath("tfmg", path), definition);
                } catch (IOException | IllegalStateException | JsonParseException e) {
                    // IllegalStateException comes from getAsJsonObject when the file's root is not
                    // a JSON object. Nothing is added for that file.
                    LogUtils.getLogger().warn("Cannot extend TFMG fuel definition {}; leaving native behavior intact", path, e);
                }
            });
        }
    }

    private static void put(Map<ResourceLocation, byte[]> resources, ResourceLocation id, JsonObject json) {
        // A later put for the same id replaces the earlier bytes.
        resources.put(id, json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
