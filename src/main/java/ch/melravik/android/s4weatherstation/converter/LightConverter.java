/*
 * Cycles the light unit between lux and foot-candles. lx becomes fc, and any other value, null
 * included, becomes lx.
 */
package ch.melravik.android.s4weatherstation.converter;

import ch.melravik.android.s4weatherstation.scale.LightScale;

public class LightConverter {

	// --------------------------------------------------------------------------------------
	public LightConverter() {
	}

	// --------------------------------------------------------------------------------------
    public static LightScale toggleLightScale(LightScale _cur) {
        LightScale scale;
        if (_cur == LightScale.lx){
            scale = LightScale.fc;
        } else {
            scale = LightScale.lx;
        }
        return scale;
    }
}
