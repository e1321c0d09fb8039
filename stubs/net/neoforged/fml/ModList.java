package net.neoforged.fml;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

import net.neoforged.neoforgespi.language.IModFileInfo;

/**
 * Stand-in for FML's ModList: the mods of the current start, each with the folder of its files.
 */
public final class ModList {
    private static ModList instance;

    private final Map<String, Path> modFiles;
    private final Map<String, ModContainer> containers;

    private ModList(Map<String, Path> modFiles, Map<String, ModContainer> containers) {
        this.modFiles = Map.copyOf(modFiles);
        this.containers = Map.copyOf(containers);
    }

    public static void of(Map<String, Path> modFiles, Map<String, ModContainer> containers) {
        instance = new ModList(modFiles, containers);
    }

    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return modFiles.containsKey(modId);
    }

    public IModFileInfo getModFileById(String modId) {
        Path root = modFiles.get(modId);
        return root == null ? null : () -> parts -> root.resolve(String.join("/", parts));
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }
}
