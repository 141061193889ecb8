package ch.melravik.android.s4weatherstation.converter;

import ch.melravik.android.s4weatherstation.scale.TempScale;

public class TempConverter {

	// --------------------------------------------------------------------------------------
	public TempConverter() {
	}

	// --------------------------------------------------------------------------------------
    public static TempScale toggleTempScale(TempScale _cur) {
        TempScale tempScale;
        // Cycles Celsius, Fahrenheit, Kelvin, Rankine, Reaumur, then back to Celsius; Reaumur and
        // any other input, including null, return Celsius. New scales must be added to this chain.
        if (_cur == TempScale.Celsius){
            tempScale = ch.melravik.android.s4weatherstation.scale.TempScale.Fahrenheit;
        } else if (_cur == TempScale.Fahrenheit){
            tempScale = ch.melravik.android.s4weatherstation.scale.TempScale.Kelvin;
        } else if (_cur == TempScale.Kelvin){
            tempScale = ch.melravik.android.s4weatherstation.scale.TempScale.Rankine;
        } else if (_cur == TempScale.Rankine){
            tempScale = ch.melravik.android.s4weatherstation.scale.TempScale.Reaumur;
        } else {
            tempScale = ch.melravik.android.s4weatherstation.scale.TempScale.Celsius;
        }
        return tempScale;
    }
}
