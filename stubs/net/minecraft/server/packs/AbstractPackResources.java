package net.minecraft.server.packs;

/**
 * Stand-in for Minecraft's AbstractPackResources. The host needs nothing from the location.
 */
public abstract class AbstractPackResources implements PackResources {
    protected AbstractPackResources(PackLocationInfo location) {
    }
}
