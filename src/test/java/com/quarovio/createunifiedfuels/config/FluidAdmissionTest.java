/*
 * Checks CreateUnifiedFuelsConfig.isFluidAllowedInConsumer, which takes a fluid id, a consumer and
 * whether the fluid carries that consumer's tag. It answers from the config loaded by the latest
 * server start, which follows edits made through TestHost. Between them, the tests show the effect
 * of each rule: the global and per-consumer switches, the deny list winning over the allow list,
 * the two fuel switches a process fluid needs at both group and entry level, remapped ids, and the
 * custom list or tag that unknown fluids need.
 */
package com.quarovio.createunifiedfuels.config;

import static com.quarovio.createunifiedfuels.compat.KnownConsumer.TFMG;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quarovio.createunifiedfuels.TestHost;
import com.quarovio.createunifiedfuels.compat.KnownConsumer;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Which fluids a consumer takes, through the config the host loaded from its file.
 */
class FluidAdmissionTest {
    /**
     * UNKNOWN matches no known fluid entry, so only the custom list or a tag can admit it.
     */
    private static final ResourceLocation DIESEL = ResourceLocation.parse("tfmg:diesel");
    private static final ResourceLocation FLOWING_DIESEL = ResourceLocation.parse("tfmg:flowing_diesel");
    private static final ResourceLocation CRUDE_OIL = ResourceLocation.parse("tfmg:crude_oil");
    private static final ResourceLocation UNKNOWN = ResourceLocation.parse("othermod:rocket_fuel");

    @TempDir
    Path run;

    private TestHost host() {
        return new TestHost(run);
    }

    /**
     * The tagged flag is ignored for known fluids, but it can admit an unknown fluid while
     * allow_unknown_tagged_fluids is on.
     */
    private static boolean allowed(ResourceLocation fluid, KnownConsumer consumer, boolean tagged) {
        return CreateUnifiedFuelsConfig.isFluidAllowedInConsumer(fluid, consumer, tagged);
    }

    @Test
    void knownFuelIsAllowedAndProcessFluidIsNot() throws Exception {
        host().start("server");

        assertTrue(allowed(DIESEL, TFMG, false));
        // The flowing form of a known fluid is admitted like its source fluid.
        assertTrue(allowed(FLOWING_DIESEL, TFMG, false));
        // A known fluid can still be refused by a consumer whose family does not take it.
        assertFalse(allowed(ResourceLocation.parse("createaddition:bioethanol"), KnownConsumer.PETROCHEM_DIESEL_ENGINE, false));
        // A known fluid is decided by its own rules alone, even when it is tagged.
        assertFalse(allowed(CRUDE_OIL, TFMG, true));
    }

    @Test
    void processFluidNeedsBothFuelSwitches() throws Exception {
        var host = host();
        // The allow list plus fuel_enabled at both group and entry level are set here, but the
        // next check shows this is not enough on its own.
        host.config(
                "unsafe_overrides.tfmg_allow_fluids", "tfmg:crude_oil",
                "fuel_balance.crude_oil.fuel_enabled", true,
                "known_fluids.tfmg.crude_oil.fuel_enabled", true);
        host.start("server");
        // Still refused, because allow_non_original_fuel is also needed.
        assertFalse(allowed(CRUDE_OIL, TFMG, false));

        host.config("fuel_balance.crude_oil.allow_non_original_fuel", true);
        host.start("server");
        // The group-level second switch alone is not enough; the entry must carry it as well.
        assertFalse(allowed(CRUDE_OIL, TFMG, false));

        host.config("known_fluids.tfmg.crude_oil.allow_non_original_fuel", true);
        host.start("server");
        // With both switches set at both the group and the entry, crude oil is finally admitted.
        assertTrue(allowed(CRUDE_OIL, TFMG, false));
    }

    @Test
    void denyWinsOverAllow() throws Exception {
        var host = host();
        // The same id is put on both lists, so the result shows which list wins.
        host.config("unsafe_overrides.tfmg_allow_fluids", "tfmg:diesel", "unsafe_overrides.tfmg_deny_fluids", "tfmg:diesel");
        host.start("server");

        assertFalse(allowed(DIESEL, TFMG, false));
        // Gasoline is on neither list and keeps its default admission.
        assertTrue(allowed(ResourceLocation.parse("tfmg:gasoline"), TFMG, false));
    }

    @Test
    void remappedKnownFluidMatchesItsNewIdOnly() throws Exception {
        var host = host();
        // The fluid id is remapped while the deny list keeps naming the default id.
        host.config("known_fluids.tfmg.diesel.fluid_id", "othermod:diesel", "unsafe_overrides.tfmg_deny_fluids", "tfmg:diesel");
        host.start("server");

        // The deny list names the default id, and still reaches the remapped entry.
        assertFalse(allowed(ResourceLocation.parse("othermod:diesel"), TFMG, false));
        // The old id and its flowing form are unknown now.
        assertTrue(allowed(DIESEL, TFMG, true));
        // Flowing diesel is no longer known and is untagged here, so it is refused.
        assertFalse(allowed(FLOWING_DIESEL, TFMG, false));
    }

    @Test
    void unknownFluidNeedsTheCustomListOrAConsumerTag() throws Exception {
        var host = host();
        // Both ids are read from a comma-and-space separated string, since syngas and biogas are
        // each admitted below.
        host.config("unsafe_overrides.tfmg_custom_fluids", "othermod:biogas, othermod:syngas");
        host.start("server");

        assertTrue(allowed(ResourceLocation.parse("othermod:syngas"), TFMG, false));
        // The custom list is per consumer: TFMG's list gives nothing to Steam 'n' Rails.
        assertFalse(allowed(ResourceLocation.parse("othermod:syngas"), KnownConsumer.STEAM_N_RAILS, false));
        // With the default config, a tag alone admits an unknown fluid, and the lack of one
        // refuses it.
        assertTrue(allowed(UNKNOWN, TFMG, true));
        assertFalse(allowed(UNKNOWN, TFMG, false));

        host.config("core_settings.allow_unknown_tagged_fluids", false);
        host.start("server");
        // With the switch off, tags no longer admit unknown fluids, while the custom list still
        // does.
        assertFalse(allowed(UNKNOWN, TFMG, true));
        assertTrue(allowed(ResourceLocation.parse("othermod:biogas"), TFMG, false));
    }

    @Test
    void disabledConsumerOrCompatibilityRefusesEverything() throws Exception {
        var host = host();
        // A disabled consumer refuses even tagged known fluids and custom-listed ones, and other
        // consumers keep working.
        host.config("supported_addons.tfmg", false, "unsafe_overrides.tfmg_custom_fluids", "othermod:biogas");
        host.start("server");
        assertFalse(allowed(DIESEL, TFMG, true));
        assertFalse(allowed(ResourceLocation.parse("othermod:biogas"), TFMG, true));
        assertTrue(allowed(DIESEL, KnownConsumer.STEAM_N_RAILS, false));

        // With the global switch off, every consumer refuses, even though TFMG's own switch is
        // back on.
        host.config("supported_addons.tfmg", true, "core_settings.enable_compatibility", false);
        host.start("server");
        assertFalse(allowed(DIESEL, TFMG, true));
        assertFalse(allowed(DIESEL, KnownConsumer.STEAM_N_RAILS, true));
    }
}
