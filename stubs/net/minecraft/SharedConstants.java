package net.minecraft;

import net.minecraft.server.packs.PackType;

/**
 * Stand-in for Minecraft's SharedConstants, as of Minecraft 1.21.1.
 */
public final class SharedConstants {
    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        // 48 is the data pack format of Minecraft 1.21.1; this host serves server data only.
        return type -> 48;
    }

    public interface WorldVersion {
        int getPackVersion(PackType type);
    }
}
