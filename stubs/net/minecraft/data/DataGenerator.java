package net.minecraft.data;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Minecraft's DataGenerator: runs the added providers into one output folder.
 */
public final class DataGenerator {
    private final PackOutput packOutput;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path outputFolder) {
        this.packOutput = new PackOutput(outputFolder);
    }

    public PackOutput getPackOutput() {
        return packOutput;
    }

    public void addProvider(DataProvider provider) {
        providers.add(provider);
    }

    /**
     * Runs each provider to its end and prints its name with the count of files it wrote.
     */
    public void run() {
        for (DataProvider provider : providers) {
            AtomicInteger written = new AtomicInteger();
            provider.run((path, data) -> {
                Files.createDirectories(path.getParent());
                Files.write(path, data);
                written.incrementAndGet();
            }).join();
            System.out.println("Data provider '" + provider.getName() + "' wrote " + written + " files");
        }
    }
}
