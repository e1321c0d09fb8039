package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/**
 * Stand-in for FML's FMLCommonSetupEvent.
 */
public final class FMLCommonSetupEvent extends Event {
}
