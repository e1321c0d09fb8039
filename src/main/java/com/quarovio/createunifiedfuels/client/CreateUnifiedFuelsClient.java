/*
 * Client-only entry point that, once loading completes, connects the mod's COMMON config to a
 * config screen built on Catnip's base config screen. The work is deferred to the load-complete
 * event, and the mod container is looked up from the mod list, failing with an exception if it is
 * absent.
 */
package com.quarovio.createunifiedfuels.client;

import com.quarovio.createunifiedfuels.CreateUnifiedFuels;
import com.quarovio.createunifiedfuels.config.CreateUnifiedFuelsConfig;

import java.util.function.Supplier;

import net.createmod.catnip.config.ui.BaseConfigScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = CreateUnifiedFuels.MOD_ID, dist = Dist.CLIENT)
public final class CreateUnifiedFuelsClient {
    public CreateUnifiedFuelsClient(IEventBus modEventBus) {
        modEventBus.addListener(CreateUnifiedFuelsClient::onLoadComplete);
    }

    private static void onLoadComplete(FMLLoadCompleteEvent event) {
        ModContainer modContainer = ModList.get()
                .getModContainerById(CreateUnifiedFuels.MOD_ID)
                .orElseThrow(() -> new IllegalStateException("CUF Mod Container missing after loadCompleted"));

        // The supplier yields a factory, and the factory builds a new screen on each call that
        // returns to the screen it was opened from.
        Supplier<IConfigScreenFactory> configScreen =
                () -> (minecraft, previousScreen) ->
                        new BaseConfigScreen(previousScreen, CreateUnifiedFuels.MOD_ID);
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, configScreen);
        // Only the middle slot of the three labels and three specs is filled, pairing the "Unified
        // Fuels" label with the same spec the main class registers as COMMON.
        BaseConfigScreen.setDefaultActionFor(
                CreateUnifiedFuels.MOD_ID,
                baseConfigScreen -> baseConfigScreen
                        .withButtonLabels(null, "Unified Fuels", null)
                        .withSpecs(null, CreateUnifiedFuelsConfig.SPEC, null)
        );
    }
}
