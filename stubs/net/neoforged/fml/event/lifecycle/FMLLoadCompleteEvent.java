package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

/**
 * Stand-in for FML's FMLLoadCompleteEvent.
 */
public final class FMLLoadCompleteEvent extends Event {
}
