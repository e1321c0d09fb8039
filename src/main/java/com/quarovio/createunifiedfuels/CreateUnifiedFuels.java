/*
 * Entry point of the mod: the constructor attaches listeners for common setup, pack finders,
 * capability registration and data generation to the mod event bus, and registers the COMMON
 * config spec. At common setup a fuel compatibility profile is built from that config. An optional
 * startup summary is then logged, and unsafe fuel overrides are always reported. Setup reads
 * config values, so the spec registration in the constructor must stay in place.
 */
package com.quarovio.createunifiedfuels;

import com.quarovio.createunifiedfuels.compat.KnownMod;
import com.quarovio.createunifiedfuels.compat.createsa.CreateStuffAdditionsFuelingTankCompat;
import com.quarovio.createunifiedfuels.config.CreateUnifiedFuelsConfig;
import com.quarovio.createunifiedfuels.config.FuelCompatibilityProfile;
import com.quarovio.createunifiedfuels.data.CreateUnifiedFuelsDataGenerators;
import com.quarovio.createunifiedfuels.data.runtime.LiveDatapackPackFinder;
import com.quarovio.createunifiedfuels.fuel.FuelGroup;
import com.mojang.logging.LogUtils;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(CreateUnifiedFuels.MOD_ID)
public final class CreateUnifiedFuels {
    public static final String MOD_ID = "create_unified_fuels";
    public static final String MOD_NAME = "Create: Unified Fuels";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Kept from construction so setup can read this mod's version from its metadata for the
     * summary.
     */
    private final ModContainer modContainer;

    public CreateUnifiedFuels(IEventBus modEventBus, ModContainer modContainer) {
        this.modContainer = modContainer;
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(LiveDatapackPackFinder::addPackFinders);
        modEventBus.addListener(CreateStuffAdditionsFuelingTankCompat::registerCapabilities);
        modEventBus.addListener(CreateUnifiedFuelsDataGenerators::gatherData);
        modContainer.registerConfig(ModConfig.Type.COMMON, CreateUnifiedFuelsConfig.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Only the summary uses the profile, but it is built on every setup whether or not logging
        // is enabled.
        FuelCompatibilityProfile profile = FuelCompatibilityProfile.fromConfig();
        if (CreateUnifiedFuelsConfig.LOG_STARTUP_SUMMARY.get()) {
            String version = modContainer.getModInfo().getVersion().toString();
            LOGGER.info(
                    "{} {} loaded. Optional compatibility adapters are prepared when their target mods are present.",
                    MOD_NAME,
                    version);
            LOGGER.info("Fuel groups: {}", describeFuelGroups(profile));
            LOGGER.info("Supported optional mods: {}", KnownMod.describeAll());
            LOGGER.info("Known fluid entries configured: {}", CreateUnifiedFuelsConfig.KNOWN_FLUIDS.size());
        }
        // Sits outside the summary check, so override warnings are logged even when the startup
        // summary is turned off.
        CreateUnifiedFuelsConfig.logUnsafeFuelOverrides();
    }

    private static String describeFuelGroups(FuelCompatibilityProfile profile) {
        // Lists every fuel group in enum order as its id followed by " [fuel]" when the profile
        // allows it as fuel, otherwise " [process]", joined with a comma and a space.
        return Arrays.stream(FuelGroup.values())
                .map(group -> group.id() + (profile.isGroupAllowedAsFuel(group) ? " [fuel]" : " [process]"))
                .collect(Collectors.joining(", "));
    }
}
