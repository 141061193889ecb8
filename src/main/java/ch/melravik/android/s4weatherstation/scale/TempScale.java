/*
 * Five temperature scales; trailing numbers match each constant's ordinal value.
 */
package ch.melravik.android.s4weatherstation.scale;

public enum TempScale {
    Celsius,    // 0
    Fahrenheit, // 1
    Kelvin,     // 2
    Rankine,    // 3
    Reaumur     // 4
}
