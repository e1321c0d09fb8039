/*
 * Catalogues fluids from other mods by their "namespace:path" registry id, pairing each with a
 * default FuelGroup, the KnownMod it comes from and a per-entry boolean about fuel use in that
 * mod. Entries are constants and carry only immutable fields, so every accessor is a pure read of
 * that data. The id string is the single source for the derived values: resourceLocation() parses
 * it whole, namespace() and path() split it at its first colon, and flowingResourceLocation()
 * rebuilds a sibling id from those two halves.
 */
package com.quarovio.createunifiedfuels.fuel;

import com.quarovio.createunifiedfuels.compat.KnownMod;

import net.minecraft.resources.ResourceLocation;

/**
 * Several constants share a FuelGroup across different mods and paths, for example DIESEL from
 * petrochem, createdieselgenerators and tfmg. Code that groups fluids by defaultGroup() can
 * therefore get more than one fluid per group.
 */
public enum KnownFluid {
    PETROCHEM_DIESEL("petrochem:diesel", FuelGroup.DIESEL, KnownMod.PETROCHEM, true),
    PETROCHEM_GASOLINE("petrochem:gasoline", FuelGroup.GASOLINE, KnownMod.PETROCHEM, true),
    PETROCHEM_KEROSENE("petrochem:kerosene", FuelGroup.KEROSENE, KnownMod.PETROCHEM, true),
    PETROCHEM_LPG("petrochem:lpg", FuelGroup.LPG, KnownMod.PETROCHEM, true),
    PETROCHEM_BUTANE("petrochem:butane", FuelGroup.BUTANE, KnownMod.PETROCHEM, true),
    PETROCHEM_PROPANE("petrochem:propane", FuelGroup.PROPANE, KnownMod.PETROCHEM, true),
    PETROCHEM_HYDROGEN("petrochem:hydrogen", FuelGroup.HYDROGEN, KnownMod.PETROCHEM, true),
    PETROCHEM_FUEL_OIL("petrochem:fuel_oil", FuelGroup.FUEL_OIL, KnownMod.PETROCHEM, true),
    /**
     * The group is set per entry rather than taken from the path, so "petrochem:petroleum" lands
     * in CRUDE_OIL next to the two fluids whose path is "crude_oil".
     */
    PETROCHEM_PETROLEUM("petrochem:petroleum", FuelGroup.CRUDE_OIL, KnownMod.PETROCHEM, false),
    PETROCHEM_LUBRICANT("petrochem:lubricant", FuelGroup.LUBRICANT, KnownMod.PETROCHEM, false),
    /**
     * The PROCESS_CHEMICAL and REFINERY_INTERMEDIATE entries all pass false for the fuel flag, as
     * do the STEAM, LUBRICANT, CRUDE_OIL and HEAVY_OIL entries.
     */
    PETROCHEM_AIR("petrochem:air", FuelGroup.PROCESS_CHEMICAL, KnownMod.PETROCHEM, false),
    PETROCHEM_SULFURIC_ACID("petrochem:sulfuric_acid", FuelGroup.PROCESS_CHEMICAL, KnownMod.PETROCHEM, false),
    PETROCHEM_NITROGEN("petrochem:nitrogen", FuelGroup.PROCESS_CHEMICAL, KnownMod.PETROCHEM, false),
    PETROCHEM_OXYGEN("petrochem:oxygen", FuelGroup.PROCESS_CHEMICAL, KnownMod.PETROCHEM, false),
    PETROCHEM_CHLORINE("petrochem:chlorine", FuelGroup.PROCESS_CHEMICAL, KnownMod.PETROCHEM, false),
    PETROCHEM_HYDROGEN_SULFIDE("petrochem:hydrogen_sulfide", FuelGroup.PROCESS_CHEMICAL, KnownMod.PETROCHEM, false),
    PETROCHEM_PLASTIC("petrochem:plastic", FuelGroup.PROCESS_CHEMICAL, KnownMod.PETROCHEM, false),
    PETROCHEM_VOLATILE_GAS("petrochem:volatile_gas", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_ETHYLENE("petrochem:ethylene", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_OIL_BRINE("petrochem:oil_brine", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_DESALTED_OIL("petrochem:desalted_oil", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_OIL("petrochem:oil", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_LIGHT_NAPHTA("petrochem:light_naphta", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_HEAVY_NAPHTA("petrochem:heavy_naphta", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_DESULFURIZED_HEAVY_NAPHTA("petrochem:desulfurized_heavy_naphta", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_HYDROCRACKED_GASOLINE("petrochem:hydrocracked_gasoline", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_UNTREATED_GASOLINE("petrochem:untreated_gasoline", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_DESULFURIZED_KEROSENE("petrochem:desulfurized_kerosene", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_LIGHT_DIESEL("petrochem:light_diesel", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_HEAVY_DIESEL("petrochem:heavy_diesel", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_LIGHT_GAS_OIL("petrochem:light_gas_oil", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_HEAVY_GAS_OIL("petrochem:heavy_gas_oil", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_HYDROTREATED_GAS_OIL("petrochem:hydrotreated_gas_oil", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_DESULFURIZED_HEAVY_DIESEL("petrochem:desulfurized_heavy_diesel", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_OIL_RESIDUE("petrochem:oil_residue", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_HEAVY_OIL_RESIDUE("petrochem:heavy_oil_residue", FuelGroup.REFINERY_INTERMEDIATE, KnownMod.PETROCHEM, false),
    PETROCHEM_STEAM("petrochem:steam", FuelGroup.STEAM, KnownMod.PETROCHEM, false),

    CDG_DIESEL("createdieselgenerators:diesel", FuelGroup.DIESEL, KnownMod.CREATE_DIESEL_GENERATORS, true),
    CDG_BIODIESEL("createdieselgenerators:biodiesel", FuelGroup.BIODIESEL, KnownMod.CREATE_DIESEL_GENERATORS, true),
    CDG_GASOLINE("createdieselgenerators:gasoline", FuelGroup.GASOLINE, KnownMod.CREATE_DIESEL_GENERATORS, true),
    CDG_ETHANOL("createdieselgenerators:ethanol", FuelGroup.ETHANOL, KnownMod.CREATE_DIESEL_GENERATORS, true),
    CDG_PLANT_OIL("createdieselgenerators:plant_oil", FuelGroup.PLANT_OIL, KnownMod.CREATE_DIESEL_GENERATORS, true),
    CDG_CRUDE_OIL("createdieselgenerators:crude_oil", FuelGroup.CRUDE_OIL, KnownMod.CREATE_DIESEL_GENERATORS, false),

    TFMG_DIESEL("tfmg:diesel", FuelGroup.DIESEL, KnownMod.TFMG, true),
    TFMG_GASOLINE("tfmg:gasoline", FuelGroup.GASOLINE, KnownMod.TFMG, true),
    TFMG_KEROSENE("tfmg:kerosene", FuelGroup.KEROSENE, KnownMod.TFMG, true),
    TFMG_LPG("tfmg:lpg", FuelGroup.LPG, KnownMod.TFMG, true),
    TFMG_NAPHTHA("tfmg:naphtha", FuelGroup.NAPHTHA, KnownMod.TFMG, true),
    TFMG_CREOSOTE("tfmg:creosote", FuelGroup.CREOSOTE, KnownMod.TFMG, true),
    TFMG_FURNACE_GAS("tfmg:furnace_gas", FuelGroup.FURNACE_GAS, KnownMod.TFMG, true),
    TFMG_BUTANE("tfmg:butane", FuelGroup.BUTANE, KnownMod.TFMG, true),
    TFMG_PROPANE("tfmg:propane", FuelGroup.PROPANE, KnownMod.TFMG, true),
    TFMG_HYDROGEN("tfmg:hydrogen", FuelGroup.HYDROGEN, KnownMod.TFMG, true),
    TFMG_CRUDE_OIL("tfmg:crude_oil", FuelGroup.CRUDE_OIL, KnownMod.TFMG, false),
    TFMG_HEAVY_OIL("tfmg:heavy_oil", FuelGroup.HEAVY_OIL, KnownMod.TFMG, false),
    TFMG_LUBRICATION_OIL("tfmg:lubrication_oil", FuelGroup.LUBRICANT, KnownMod.TFMG, false),

    CREATE_ADDITION_BIOETHANOL("createaddition:bioethanol", FuelGroup.BIOETHANOL, KnownMod.CREATE_CRAFTS_AND_ADDITIONS, true),
    /**
     * "createaddition:seed_oil" shares PLANT_OIL with "createdieselgenerators:plant_oil" even
     * though the paths differ; the last constant ends with a semicolon because fields follow.
     */
    CREATE_ADDITION_SEED_OIL("createaddition:seed_oil", FuelGroup.PLANT_OIL, KnownMod.CREATE_CRAFTS_AND_ADDITIONS, true);

    /**
     * Expected in "namespace:path" form; namespace() and path() each fall back to the whole string
     * when no colon is present.
     */
    private final String fluidId;
    private final FuelGroup defaultGroup;
    private final KnownMod sourceMod;
    /**
     * Set per constant and returned unchanged by fuelInSourceByDefault(); nothing in this enum
     * changes it.
     */
    private final boolean fuelInSourceByDefault;

    KnownFluid(String fluidId, FuelGroup defaultGroup, KnownMod sourceMod, boolean fuelInSourceByDefault) {
        this.fluidId = fluidId;
        this.defaultGroup = defaultGroup;
        this.sourceMod = sourceMod;
        this.fuelInSourceByDefault = fuelInSourceByDefault;
    }

    public String fluidId() {
        return fluidId;
    }

    public ResourceLocation resourceLocation() {
        // Parsed fresh on every call, so each call builds a new ResourceLocation from the stored
        // id.
        return ResourceLocation.parse(fluidId);
    }

    public ResourceLocation flowingResourceLocation() {
        // Keeps the namespace and adds "flowing_" before the path. For example, "tfmg:diesel"
        // gives "tfmg:flowing_diesel".
        return ResourceLocation.fromNamespaceAndPath(namespace(), "flowing_" + path());
    }

    public String namespace() {
        // Splits at the first colon, so "petrochem:fuel_oil" yields "petrochem"; with no colon the
        // full id is returned as the namespace.
        int separator = fluidId.indexOf(':');
        return separator >= 0 ? fluidId.substring(0, separator) : fluidId;
    }

    public String path() {
        // Takes everything after the first colon, so "createaddition:seed_oil" yields "seed_oil";
        // with no colon the full id is returned as the path as well.
        int separator = fluidId.indexOf(':');
        return separator >= 0 ? fluidId.substring(separator + 1) : fluidId;
    }

    public FuelGroup defaultGroup() {
        return defaultGroup;
    }

    public KnownMod sourceMod() {
        return sourceMod;
    }

    public boolean fuelInSourceByDefault() {
        return fuelInSourceByDefault;
    }
}
