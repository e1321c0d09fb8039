/*
 * Adds one built-in server-data pack whose contents come from LiveDatapackResources, by
 * registering a repository source when NeoForge collects pack finders. The source builds the pack
 * metadata and hands the pack to the repository, or logs a warning and adds nothing if creation
 * fails.
 */
package com.quarovio.createunifiedfuels.data.runtime;

import com.quarovio.createunifiedfuels.CreateUnifiedFuels;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.neoforge.event.AddPackFindersEvent;

public final class LiveDatapackPackFinder {
    private static final String PACK_ID = "create_unified_fuels:live_config";

    private LiveDatapackPackFinder() {
    }

    public static void addPackFinders(final AddPackFindersEvent event) {
        // The event fires for client resource packs too, so only the server-data pass registers
        // this source.
        if (event.getPackType() != PackType.SERVER_DATA) {
            return;
        }

        event.addRepositorySource(packConsumer -> {
            final PackLocationInfo location = new PackLocationInfo(
                PACK_ID,
                Component.literal("Create: Unified Fuels Live Config"),
                PackSource.BUILT_IN,
                Optional.empty()
            );
            // The pack is required and fixed at the top position, so it stays enabled and its
            // files take priority over lower packs.
            final PackSelectionConfig selection = new PackSelectionConfig(true, Pack.Position.TOP, true);
            final Pack pack = Pack.readMetaAndCreate(
                location,
                LiveDatapackResources.supplier(),
                PackType.SERVER_DATA,
                selection
            );

            // A null pack means its metadata could not be read, and the repository then gets no
            // pack from this source.
            if (pack == null) {
                CreateUnifiedFuels.LOGGER.warn("Unable to create live datapack '{}'.", PACK_ID);
                return;
            }

            packConsumer.accept(pack);
        });
    }
}
