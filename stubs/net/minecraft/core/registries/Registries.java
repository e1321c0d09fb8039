package net.minecraft.core.registries;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for Minecraft's Registries: the name of the registry that fluid tags belong to.
 */
public final class Registries {
    public static final ResourceLocation FLUID = ResourceLocation.fromNamespaceAndPath("minecraft", "fluid");

    private Registries() {
    }
}
