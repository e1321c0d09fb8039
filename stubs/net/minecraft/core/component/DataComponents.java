package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

/**
 * Stand-in for Minecraft's DataComponents.
 */
public final class DataComponents {
    /**
     * This is a bare key with no codec, unlike Minecraft's registered component type.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>();

    private DataComponents() {
    }
}
