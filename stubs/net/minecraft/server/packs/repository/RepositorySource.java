package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

/**
 * Stand-in for Minecraft's RepositorySource: gives the packs it finds.
 */
@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> onLoad);
}
