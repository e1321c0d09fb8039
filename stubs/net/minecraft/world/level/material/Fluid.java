package net.minecraft.world.level.material;

/**
 * Stand-in for Minecraft's Fluid: the host makes one for each registered fluid id.
 */
public class Fluid {
}
