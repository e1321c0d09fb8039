/*
 * Lists the optional mods this mod can integrate with. Each pairs the loader's mod id with a
 * display name and a category saying whether the mod supplies fuels, burns them, or both.
 */
package com.quarovio.createunifiedfuels.compat;

import java.util.Arrays;
import java.util.stream.Collectors;

public enum KnownMod {
    PETROCHEM("petrochem", "Create: Petrochem", KnownModCategory.SOURCE_AND_CONSUMER),
    CREATE_DIESEL_GENERATORS(
            "createdieselgenerators",
            "Create: Diesel Generators",
            KnownModCategory.SOURCE_AND_CONSUMER),
    TFMG(
            "tfmg",
            "Create: The Factory Must Grow / TFMG Community Edition",
            KnownModCategory.SOURCE_AND_CONSUMER),
    CREATE_CRAFTS_AND_ADDITIONS(
            "createaddition",
            "Create Crafts & Additions",
            KnownModCategory.SOURCE_AND_CONSUMER),
    CREATE_LIQUID_FUEL("createliquidfuel", "Create: Liquid Fuel", KnownModCategory.FUEL_CONSUMER),
    STEAM_N_RAILS("railways", "Create: Steam 'n' Rails", KnownModCategory.FUEL_CONSUMER),
    CREATE_STUFF_AND_ADDITIONS("create_sa", "Create Stuff 'N Additions", KnownModCategory.FUEL_CONSUMER);

    /**
     * Mod id as known to the mod loader, for example createaddition for Crafts & Additions.
     */
    private final String modId;
    private final String displayName;
    private final KnownModCategory category;

    KnownMod(String modId, String displayName, KnownModCategory category) {
        this.modId = modId;
        this.displayName = displayName;
        this.category = category;
    }

    public String modId() {
        return this.modId;
    }

    public String displayName() {
        return this.displayName;
    }

    public KnownModCategory category() {
        return this.category;
    }

    /**
     * Builds the startup summary text, for example "petrochem (SOURCE_AND_CONSUMER),
     * createdieselgenerators (SOURCE_AND_CONSUMER), ...", using the category's enum constant name.
     */
    public static String describeAll() {
        return Arrays.stream(values())
                .map(mod -> mod.modId + " (" + mod.category + ")")
                .collect(Collectors.joining(", "));
    }
}
