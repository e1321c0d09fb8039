package net.minecraft.world.item;

/**
 * Stand-in for Minecraft's Items: the vanilla item the code names.
 */
public final class Items {
    public static final Item BUCKET = new Item();

    private Items() {
    }
}
