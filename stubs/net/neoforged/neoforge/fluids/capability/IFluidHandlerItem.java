package net.neoforged.neoforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for NeoForge's IFluidHandlerItem.
 */
public interface IFluidHandlerItem extends IFluidHandler {
    ItemStack getContainer();
}
