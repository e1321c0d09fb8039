package net.minecraft.core.component;

/**
 * Stand-in for Minecraft's DataComponentType: a key for one kind of data on an item stack.
 */
public final class DataComponentType<T> {
}
