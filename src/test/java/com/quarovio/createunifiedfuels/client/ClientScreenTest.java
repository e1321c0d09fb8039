/*
 * Edits one config value, starts the host in client mode, and checks the printed config screen.
 * The common button must list the current values read from the edited file, while the client and
 * server buttons are empty.
 */
package com.quarovio.createunifiedfuels.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarovio.createunifiedfuels.TestHost;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client start opens the config screen from the mods list.
 */
class ClientScreenTest {
    @TempDir
    Path run;

    @Test
    void clientPrintsTheConfigScreenWithCurrentValues() throws Exception {
        TestHost host = new TestHost(run);
        host.config("fuel_balance.diesel.burn_time", 30_000);
        String output = host.start("client");

        // The text is matched with its exact line breaks and four-space indent, so the first entry
        // must follow the common button line directly.
        assertTrue(output.contains("Button client: empty\nButton common: \"Unified Fuels\"\n"
                + "    core_settings.enable_compatibility = true\n"), output);
        assertTrue(output.contains("    fuel_balance.diesel.burn_time = 30000\n"), output);
        assertTrue(output.contains("Button server: empty"), output);
    }
}
