package net.minecraft.data;

import java.nio.file.Path;

/**
 * Stand-in for Minecraft's PackOutput.
 */
public final class PackOutput {
    private final Path outputFolder;

    public PackOutput(Path outputFolder) {
        this.outputFolder = outputFolder;
    }

    public Path getOutputFolder() {
        return outputFolder;
    }
}
