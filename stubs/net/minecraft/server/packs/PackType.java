package net.minecraft.server.packs;

/**
 * Stand-in for Minecraft's PackType. This host loads server data only.
 */
public enum PackType {
    SERVER_DATA
}
