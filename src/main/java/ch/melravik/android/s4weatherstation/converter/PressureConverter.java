/*
 * Advances the pressure unit one step through the fixed cycle mb, hPa, psi, torr, atm, atm_t and
 * back to mb, so repeated calls reach every scale.
 */
package ch.melravik.android.s4weatherstation.converter;

import ch.melravik.android.s4weatherstation.scale.PressureScale;

public class PressureConverter {

	// --------------------------------------------------------------------------------------
	public PressureConverter() {
	}

	// --------------------------------------------------------------------------------------
    public static PressureScale togglePressureScale(PressureScale _cur) {
        PressureScale pressureScale;
        if (_cur == PressureScale.mb){
            pressureScale = PressureScale.hPa;
        } else if (_cur == PressureScale.hPa){
            pressureScale = PressureScale.psi;
        } else if (_cur == PressureScale.psi){
            pressureScale = PressureScale.torr;
        } else if (_cur == PressureScale.torr){
            pressureScale = PressureScale.atm;
        } else if (_cur == PressureScale.atm){
            pressureScale = PressureScale.atm_t;
        } else {
            // atm_t, null or any constant not listed above all restart the cycle at mb.
            pressureScale = PressureScale.mb;
        }
        return pressureScale;
    }
}
