/*
 * Six pressure units; trailing numbers match each constant's ordinal value.
 */
package ch.melravik.android.s4weatherstation.scale;

public enum PressureScale {
    mb, // 0
    hPa, // 1
    psi, // 2
    torr, // 3
    atm, // 4
    atm_t, // 5
}
