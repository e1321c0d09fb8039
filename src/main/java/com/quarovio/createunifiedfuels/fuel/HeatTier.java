/*
 * Heat levels a fuel can give; only SUPERHEATED sets the superheat flag.
 */
package com.quarovio.createunifiedfuels.fuel;

public enum HeatTier {
    NONE,
    REGULAR,
    SUPERHEATED
}
