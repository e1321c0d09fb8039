package net.neoforged.neoforge.capabilities;

import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

/**
 * Stand-in for NeoForge's Capabilities.
 */
public final class Capabilities {
    private Capabilities() {
    }

    public static final class FluidHandler {
        public static final ItemCapability<IFluidHandlerItem, Void> ITEM = new ItemCapability<>();

        private FluidHandler() {
        }
    }
}
