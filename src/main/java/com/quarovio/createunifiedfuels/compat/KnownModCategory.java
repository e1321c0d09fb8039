/*
 * Classifies a known mod as a fuel source, a fuel consumer, or both.
 */
package com.quarovio.createunifiedfuels.compat;

public enum KnownModCategory {
    FUEL_SOURCE,
    FUEL_CONSUMER,
    SOURCE_AND_CONSUMER
}
