/*
 * Lists the two overlay choices; S4WSPreferenceManager stores the chosen one by name and falls
 * back to Round.
 */
package ch.melravik.android.s4weatherstation.config;

// --------------------------------------------------------------------------------------
// Defines the overlay types.
// --------------------------------------------------------------------------------------
public enum OverlayMode {
	Round,
	Future
}
