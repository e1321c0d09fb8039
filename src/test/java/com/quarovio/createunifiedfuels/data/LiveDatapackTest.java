/*
 * Starts the host in server mode and inspects the live config datapack under
 * packs/create_unified_fuels_live_config/data, which each start rebuilds from the config and from
 * the files placed in mod folders. The tests cover the pack's metadata, the unified tags and
 * recipes, rewrites of TFMG fuel definitions, Crafts & Additions and petrochem recipes, and the
 * output for Create Liquid Fuel. That last output is a data map when LiquidFuels is on the
 * classpath and per-fluid files otherwise. One test launches a separate JVM to reach the second
 * case.
 */
package com.quarovio.createunifiedfuels.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarovio.createunifiedfuels.TestHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Jobs 4 to 8: what the live datapack serves, through the pack the mod's own pack finder gives.
 */
class LiveDatapackTest {
    /**
     * Path prefix for the mod's own namespace inside the pack's data folder.
     */
    private static final String CUF = "create_unified_fuels/";
    /**
     * Create Liquid Fuel's data map file, written only when a createliquidfuel mods folder exists
     * and that mod's data map class is present.
     */
    private static final String LIQUID_FUEL_MAP = "createliquidfuel/data_maps/fluid/liquid_fuel.json";

    @TempDir
    Path run;

    @Test
    void packServesTheUnifiedDataFromTheTop() throws Exception {
        TestHost host = new TestHost(run);
        // Only the source fluid is registered, so flowing diesel has no registry entry.
        host.mod("tfmg", "registry.txt", "fluid tfmg:diesel\n");
        String output = host.start("server");

        // All pack fields are matched in one exact line, so any change to their order or wording
        // breaks this check.
        assertTrue(output.contains("Pack create_unified_fuels:live_config 'Create: Unified Fuels Live Config': "
                + "required=true, position=TOP, fixed=true, description='Create: Unified Fuels live config datapack', pack_format=48"), output);
        for (String path : new String[] {
                "tags/fluid/diesel.json", "tags/fluid/fuels/diesel.json", "tags/fluid/fuels.json",
                "tags/fluid/process_fluids.json", "tags/fluid/all_known_fluids.json", "tags/fluid/consumers/tfmg/diesel.json",
                "recipe/liquid_burning/diesel.json", "createdieselgenerators/fuel_type/kerosene.json"}) {
            // These files sit under the mod's own namespace.
            assertTrue(Files.exists(host.packFile(CUF + path)), path);
        }
        for (String path : new String[] {
                "c/tags/fluid/diesel.json", "tfmg/tags/fluid/firebox_fuel.json", "tfmg/tags/fluid/blast_stove_fuel.json",
                "create_sa/tags/fluid/fuel_fluid.json", "create_sa/tags/fluids/fuel_fluid.json"}) {
            // These tags go into other mods' namespaces; for create_sa, both the tags/fluid and
            // tags/fluids folders are written.
            assertTrue(Files.exists(host.packFile(path)), path);
        }
        // No createliquidfuel folder exists, so no data map is written.
        assertFalse(Files.exists(host.packFile(LIQUID_FUEL_MAP)));
        // Only the registered fluid is listed; flowing diesel is not registered.
        assertEquals("[\"tfmg:diesel\"]", host.packJson(CUF + "railways_liquid_fuel/diesel.json").get("fluids").toString());
        // The gasoline file is still written when no gasoline fluid is registered, with an empty
        // list.
        assertEquals("[]", host.packJson(CUF + "railways_liquid_fuel/gasoline.json").get("fluids").toString());
        // The host loaded the served tags: tfmg:diesel is a fuel for the Create S&A tank.
        assertTrue(new FluidStack(BuiltInRegistries.FLUID.get(ResourceLocation.parse("tfmg:diesel")), 1).is(
                TagKey.create(Registries.FLUID, ResourceLocation.parse("create_sa:fuel_fluid"))));
    }

    @Test
    void configEditsChangeThePackOnTheNextStart() throws Exception {
        TestHost host = new TestHost(run);
        // Turning off Steam 'n' Rails removes its whole folder while the other consumers' tags
        // remain, and the burn time edit shows up in the unified recipe.
        host.config("supported_addons.steam_n_rails_trains", false, "fuel_balance.diesel.burn_time", 30_000);
        host.start("server");
        assertFalse(Files.exists(host.packFile(CUF + "railways_liquid_fuel")));
        assertTrue(Files.exists(host.packFile(CUF + "tags/fluid/consumers/tfmg/diesel.json")));
        assertEquals(30_000, host.packJson(CUF + "recipe/liquid_burning/diesel.json").get("burn_time").getAsInt());

        host.config("core_settings.enable_live_datapack_export", false);
        // With export off, the start writes nothing.
        assertTrue(host.start("server").contains("0 resources written"));

        host.config("core_settings.enable_live_datapack_export", true, "core_settings.enable_compatibility", false);
        // With compatibility off, nothing is written either, even though export is back on.
        assertTrue(host.start("server").contains("0 resources written"));
    }

    @Test
    void tfmgDefinitionsPointAtUnifiedTags() throws Exception {
        TestHost host = new TestHost(run);
        // Both ids are registered, so the remapped diesel exists as a fluid.
        host.mod("tfmg", "registry.txt", "fluid tfmg:diesel\nfluid othermod:diesel\n");
        host.config("known_fluids.tfmg.diesel.fluid_id", "othermod:diesel");
        // TFMG definition files are read from data/tfmg/tfmg/... inside the tfmg mods folder.
        String engine = "data/tfmg/tfmg/fuel_type/engine/";
        // The four definitions are an array of fluids, a single string, a file without fluids, and
        // broken JSON.
        host.mod("tfmg", engine + "diesel.json", "{\"fluids\": [\"tfmg:diesel\"], \"speed\": 1}");
        host.mod("tfmg", "data/tfmg/tfmg/fuel_type/flamethrower/gasoline.json", "{\"fluids\": \"tfmg:gasoline\"}");
        host.mod("tfmg", "data/tfmg/tfmg/flamethrower_fuel/type/lpg.json", "{\"speed\": 2}");
        host.mod("tfmg", engine + "kerosene.json", "{\"fluids\": [");
        String output = host.start("server");

        JsonObject diesel = host.packJson("tfmg/tfmg/fuel_type/engine/diesel.json");
        // The fluids field becomes a reference to a unified tag whose path repeats the
        // definition's path, and other fields such as speed are kept.
        assertEquals("#create_unified_fuels:tfmg/tfmg/fuel_type/engine/diesel", diesel.get("fluids").getAsString());
        assertEquals(1, diesel.get("speed").getAsInt());
        // The tag lists TFMG's own fluid first, then the diesel consumer tag as an object entry
        // carrying its id.
        JsonArray values = host.packJson(CUF + "tags/fluid/tfmg/tfmg/fuel_type/engine/diesel.json").getAsJsonArray("values");
        assertEquals("tfmg:diesel", values.get(0).getAsString());
        assertEquals("#create_unified_fuels:consumers/tfmg/diesel", values.get(1).getAsJsonObject().get("id").getAsString());
        // TFMG's own fluid stays and the remapped unified diesel comes in through the consumer tag.
        TagKey<net.minecraft.world.level.material.Fluid> tag =
                TagKey.create(Registries.FLUID, ResourceLocation.parse("create_unified_fuels:tfmg/tfmg/fuel_type/engine/diesel"));
        for (String fluid : new String[] {"tfmg:diesel", "othermod:diesel"}) {
            assertTrue(new FluidStack(BuiltInRegistries.FLUID.get(ResourceLocation.parse(fluid)), 1).is(tag), fluid);
        }

        // A single-value "fluids" is kept as the tag's first entry.
        assertEquals("tfmg:gasoline", host.packJson(CUF + "tags/fluid/tfmg/tfmg/fuel_type/flamethrower/gasoline.json")
                .getAsJsonArray("values").get(0).getAsString());
        // The lpg file, which has no fluids key and is outside a fuel_type folder, gets no copy in
        // the pack.
        assertFalse(Files.exists(host.packFile("tfmg/tfmg/flamethrower_fuel/type/lpg.json")));
        // The broken kerosene file gets no copy, and the warning names its path relative to the
        // tfmg data folder.
        assertFalse(Files.exists(host.packFile("tfmg/tfmg/fuel_type/engine/kerosene.json")));
        assertTrue(output.contains("Cannot extend TFMG fuel definition tfmg/fuel_type/engine/kerosene.json"), output);
    }

    @Test
    void craftsAndAdditionsRecipesSubtractTheConsumerTag() throws Exception {
        TestHost host = new TestHost(run);
        String burning = "data/createaddition/recipe/liquid_burning/";
        // A liquid burning recipe whose ingredient names a fluid tag is the case that gets
        // rewritten.
        host.mod("createaddition", burning + "biodiesel.json",
                "{\"type\": \"createaddition:liquid_burning\", \"burn_time\": 6000,"
                        + " \"ingredients\": [{\"fluid_tag\": \"c:biodiesel\", \"amount\": 100}]}");
        // This file is in the same folder but has a different type, so it is left out of the pack.
        host.mod("createaddition", burning + "other.json",
                "{\"type\": \"createaddition:charging\", \"ingredients\": [{\"fluid_tag\": \"c:x\", \"amount\": 1}]}");
        // A broken file is logged and skipped; the files listed after it are still rewritten.
        host.mod("createaddition", burning + "broken.json", "{\"type\": ");
        // The broken file produces this warning while the other recipes are still handled.
        String output = host.start("server");
        assertTrue(output.contains("Cannot remove overlapping Crafts & Additions liquid burning recipe"), output);

        JsonObject recipe = host.packJson("createaddition/recipe/liquid_burning/biodiesel.json");
        assertEquals(6000, recipe.get("burn_time").getAsInt());
        // The ingredient becomes a NeoForge difference: the original tag minus the burner's "all"
        // consumer tag, with the amount of 100 kept, so fluids in that tag no longer match this
        // recipe.
        assertEquals(JsonParser.parseString("[{\"type\": \"neoforge:difference\","
                        + " \"base\": {\"type\": \"neoforge:tag\", \"tag\": \"c:biodiesel\"},"
                        + " \"subtracted\": {\"type\": \"neoforge:tag\", \"tag\": \"create_unified_fuels:consumers/create_crafts_and_additions_liquid_burner/all\"},"
                        + " \"amount\": 100}]"),
                recipe.get("ingredients"));
        // The all tag pulls in each group's consumer tag, bioethanol among them.
        assertTrue(host.packJson(CUF + "tags/fluid/consumers/create_crafts_and_additions_liquid_burner/all.json").toString()
                .contains("#create_unified_fuels:consumers/create_crafts_and_additions_liquid_burner/bioethanol"));
        assertFalse(Files.exists(host.packFile("createaddition/recipe/liquid_burning/other.json")));

        // With the burner switch off, the next start drops the rewritten recipe.
        host.config("supported_addons.create_crafts_and_additions_burner", false);
        host.start("server");
        assertFalse(Files.exists(host.packFile("createaddition/recipe/liquid_burning/biodiesel.json")));
    }

    @Test
    void petrochemRecipesTakeTheGroupTagAtTheConfiguredRate() throws Exception {
        TestHost host = new TestHost(run);
        // The native recipe runs 20 ticks for 100 mB of diesel.
        host.mod("petrochem", "data/petrochem/recipe/diesel_engine_fuel/diesel.json", petrochemRecipe(20, 100));
        // Diesel's burn time is doubled to 56000, and creosote is no longer fuel.
        host.config("fuel_balance.diesel.burn_time", 56_000, "fuel_balance.creosote.fuel_enabled", false);
        host.start("server");

        // Doubling the burn time doubles the time per mB: 40 for 100 reduces to 2 for 5. Biodiesel
        // gets 20×22000 for 100×28000, which reduces to 11 for 70. Creosote keeps 20 for 100,
        // reduced to 1 for 5.
        assertRecipe(host.packJson("petrochem/recipe/diesel_engine_fuel/diesel.json"), "diesel", 2, 5);
        // Biodiesel has no recipe of its own: diesel's is the template, scaled 22000 against 28000.
        assertRecipe(host.packJson(CUF + "recipe/diesel_engine_fuel/biodiesel.json"), "biodiesel", 11, 70);
        // Creosote has no fuel for the engine: its tag is emptied and the native ratio kept.
        assertRecipe(host.packJson(CUF + "recipe/diesel_engine_fuel/creosote.json"), "creosote", 1, 5);
        // With replace set to true and no values, the consumer tag is emptied and entries from
        // lower packs are discarded.
        assertEquals(JsonParser.parseString("{\"replace\": true, \"values\": []}"),
                host.packJson(CUF + "tags/fluid/consumers/petrochem_diesel_engine/creosote.json"));
        // Only a diesel engine recipe exists in the petrochem folder, so no gasoline engine
        // recipes are written.
        assertFalse(Files.exists(host.packFile(CUF + "recipe/gasoline_engine_fuel")));
    }

    @Test
    void petrochemAmountIsCappedAt1000() throws Exception {
        TestHost host = new TestHost(run);
        // The native recipe takes 1001 mB in 3 ticks.
        host.mod("petrochem", "data/petrochem/recipe/diesel_engine_fuel/diesel.json", petrochemRecipe(3, 1001));
        host.start("server");

        // The amount is cut to 1000 while the time stays 3, so the ratio is not rescaled.
        assertRecipe(host.packJson("petrochem/recipe/diesel_engine_fuel/diesel.json"), "diesel", 3, 1000);
    }

    @Test
    void createLiquidFuelGetsTheDataMapWhenItsClassHasOne() throws Exception {
        TestHost host = new TestHost(run);
        // No createliquidfuel folder exists yet, so neither the data map nor compat files are
        // written.
        host.start("server");
        assertFalse(Files.exists(host.packFile(LIQUID_FUEL_MAP)));
        assertFalse(Files.exists(host.packFile(CUF + "compat")));

        // An empty mods folder is enough for the start to treat Create Liquid Fuel as present.
        Files.createDirectories(run.resolve("mods/createliquidfuel"));
        host.start("server");
        // Entries are keyed by per-fluid consumer tags; the value 28 equals diesel's 28000 burn
        // time divided by 1000.
        JsonObject values = host.packJson(LIQUID_FUEL_MAP).getAsJsonObject("values");
        assertEquals(28, values.getAsJsonObject("#create_unified_fuels:consumers/create_liquid_fuel/fluids/tfmg/diesel")
                .get("burnTime").getAsInt());
        // With the data map written, no per-fluid compat files are produced.
        assertFalse(Files.exists(host.packFile(CUF + "compat")));
    }

    @Test
    void createLiquidFuelWithoutTheDataMapClassGetsPerFluidFiles() throws Exception {
        // A start in its own JVM, without the test classes that hold LiquidFuels.
        Files.createDirectories(run.resolve("mods/createliquidfuel"));
        // Class path entries ending in test-classes are dropped, which removes the test tree's
        // LiquidFuels from the child JVM.
        String classpath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(entry -> !entry.endsWith("test-classes"))
                .collect(Collectors.joining(File.pathSeparator));
        // The arguments match those TestHost passes, and the output is discarded, so only the exit
        // code and the files written are checked.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classpath, "host.Launcher", "server", "--run", run.toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, process.waitFor());

        // TestHost is used here only to read the pack that the child process wrote.
        TestHost host = new TestHost(run);
        assertFalse(Files.exists(host.packFile(LIQUID_FUEL_MAP)));
        // Without the data map, each fluid gets its own file naming the fluid id.
        assertEquals("tfmg:diesel", host.packJson(CUF + "compat/tfmg/diesel.json").get("fluid").getAsString());
    }

    /**
     * Builds a petrochem diesel engine recipe with one fluid ingredient, at the given time and
     * amount.
     */
    private static String petrochemRecipe(int time, int amount) {
        return "{\"type\": \"petrochem:diesel_engine_fuel\", \"processing_time\": " + time
                + ", \"ingredients\": [{\"type\": \"neoforge:single\", \"fluid\": \"petrochem:diesel\", \"amount\": " + amount + "}]}";
    }

    /**
     * Checks the first ingredient's tag id, given without a leading #, and its amount, plus the
     * recipe's processing_time.
     */
    private static void assertRecipe(JsonObject recipe, String group, int time, int amount) {
        JsonObject ingredient = recipe.getAsJsonArray("ingredients").get(0).getAsJsonObject();
        assertEquals("create_unified_fuels:consumers/petrochem_diesel_engine/" + group, ingredient.get("tag").getAsString());
        assertEquals(amount, ingredient.get("amount").getAsInt());
        assertEquals(time, recipe.get("processing_time").getAsInt());
    }
}
