package net.neoforged.fml.config;

/**
 * Stand-in for FML's ModConfig. A config of a type loads from config/&lt;modid&gt;-&lt;type&gt;.toml.
 */
public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        COMMON
    }
}
