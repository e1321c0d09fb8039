package com.forsteri.createliquidfuel.core;

import net.neoforged.neoforge.registries.datamaps.DataMapType;

/**
 * Stands among the tests for Create: Liquid Fuel's class in its data-map version.
 */
public final class LiquidFuels {
    public static DataMapType<?, ?> DATA_MAP;

    private LiquidFuels() {
    }
}
