package net.neoforged.neoforge.registries.datamaps;

/**
 * Stand-in for NeoForge's DataMapType, only as a type: code checks whether a field has it.
 */
public final class DataMapType<R, T> {
    private DataMapType() {
    }
}
