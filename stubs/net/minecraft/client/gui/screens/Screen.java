package net.minecraft.client.gui.screens;

import java.io.PrintStream;

/**
 * Stand-in for Minecraft's Screen. The renderer is not rebuilt: a screen renders by printing what
 * it offers.
 */
public abstract class Screen {
    public abstract void render(PrintStream out);
}
