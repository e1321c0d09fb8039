package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

/**
 * Stand-in for Minecraft's Item: the host makes one for each registered item id.
 */
public class Item implements ItemLike {
    @Override
    public Item asItem() {
        return this;
    }
}
