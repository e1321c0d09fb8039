/*
 * Enumerates fuel-burning machines this mod can target, each with a lowercase id and the known mod
 * that provides it; Petrochem contributes three separate consumers, one per engine type. The id
 * becomes a path segment in generated tags, as in consumers/<id>/all, so renaming one changes
 * those tag ids.
 */
package com.quarovio.createunifiedfuels.compat;

public enum KnownConsumer {
    PETROCHEM_DIESEL_ENGINE("petrochem_diesel_engine", KnownMod.PETROCHEM),
    PETROCHEM_GASOLINE_ENGINE("petrochem_gasoline_engine", KnownMod.PETROCHEM),
    PETROCHEM_TURBINE("petrochem_turbine", KnownMod.PETROCHEM),
    DIESEL_GENERATORS("diesel_generators", KnownMod.CREATE_DIESEL_GENERATORS),
    TFMG("tfmg", KnownMod.TFMG),
    CREATE_CRAFTS_AND_ADDITIONS_LIQUID_BURNER(
            "create_crafts_and_additions_liquid_burner", KnownMod.CREATE_CRAFTS_AND_ADDITIONS),
    CREATE_LIQUID_FUEL("create_liquid_fuel", KnownMod.CREATE_LIQUID_FUEL),
    STEAM_N_RAILS("steam_n_rails", KnownMod.STEAM_N_RAILS),
    CREATE_STUFF_AND_ADDITIONS_FUELING_TANK(
            "create_stuff_and_additions_fueling_tank", KnownMod.CREATE_STUFF_AND_ADDITIONS);

    private final String id;
    private final KnownMod mod;

    KnownConsumer(String id, KnownMod mod) {
        this.id = id;
        this.mod = mod;
    }

    public String id() {
        return this.id;
    }

    public KnownMod mod() {
        return this.mod;
    }
}
