/*
 * Runs the host in data mode with an --output folder and checks the JSON files written there. The
 * config sets diesel's burn time to 1 beforehand, yet the generated recipe still holds the default
 * 28000, so data mode writes the default profile.
 */
package com.quarovio.createunifiedfuels.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarovio.createunifiedfuels.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data mode writes the default profile's files, whatever the config says.
 */
class DataGenerationTest {
    @TempDir
    Path run;

    @Test
    void dataModeWritesTheGeneratedFiles() throws Exception {
        TestHost host = new TestHost(run);
        host.config("fuel_balance.diesel.burn_time", 1);
        Path output = run.resolve("generated");
        // TestHost.start appends these options after the mode and the --run folder.
        String printed = host.start("data", "--output", output.toString());

        assertTrue(printed.contains("Data provider 'Create: Unified Fuels tags and compatibility' wrote"), printed);
        Path data = output.resolve("data");
        for (String path : new String[] {
                "create_unified_fuels/tags/fluid/diesel.json", "c/tags/fluid/diesel.json",
                "createliquidfuel/data_maps/fluid/liquid_fuel.json", "create_unified_fuels/railways_liquid_fuel/diesel.json",
                "create_unified_fuels/createdieselgenerators/fuel_type/kerosene.json"}) {
            // Each listed file only has to parse as a JSON object; only the recipe's content is
            // checked.
            assertTrue(JsonParser.parseString(Files.readString(data.resolve(path))).isJsonObject(), path);
        }
        JsonObject recipe = JsonParser.parseString(
                Files.readString(data.resolve("create_unified_fuels/recipe/liquid_burning/diesel.json"))).getAsJsonObject();
        assertEquals(28_000, recipe.get("burn_time").getAsInt());
    }
}
