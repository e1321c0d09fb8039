package net.neoforged.neoforge.data.event;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.DataProvider;
import net.neoforged.bus.api.Event;

/**
 * Stand-in for NeoForge's GatherDataEvent.
 */
public final class GatherDataEvent extends Event {
    private final DataGenerator generator;
    private final boolean includeServer;

    public GatherDataEvent(DataGenerator generator, boolean includeServer) {
        this.generator = generator;
        this.includeServer = includeServer;
    }

    public DataGenerator getGenerator() {
        return generator;
    }

    public boolean includeServer() {
        return includeServer;
    }

    public <T extends DataProvider> T addProvider(T provider) {
        generator.addProvider(provider);
        return provider;
    }
}
