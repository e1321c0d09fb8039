package net.minecraft.client;

/**
 * Stand-in for Minecraft's client, only as a type: the game client is not rebuilt.
 */
public final class Minecraft {
    private Minecraft() {
    }
}
