/*
 * Two light units; trailing numbers match each constant's ordinal value.
 */
package ch.melravik.android.s4weatherstation.scale;

public enum LightScale {
    lx, // 0
    fc, // 1
}
