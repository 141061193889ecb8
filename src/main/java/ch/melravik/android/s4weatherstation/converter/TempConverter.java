/*
 * Steps the temperature unit through Celsius, Fahrenheit, Kelvin, Rankine, Reaumur and back to
 * Celsius, so repeated calls visit every scale in that order.
 */
package ch.melravik.android.s4weatherstation.converter;

import ch.melravik.android.s4weatherstation.scale.TempScale;

public class TempConverter {

	// --------------------------------------------------------------------------------------
	public TempConverter() {
	}

	// --------------------------------------------------------------------------------------
    public static TempScale toggleTempScale(TempScale _cur) {
        TempScale tempScale;
        if (_cur == TempScale.Celsius){
            tempScale = TempScale.Fahrenheit;
        } else if (_cur == TempScale.Fahrenheit){
            tempScale = TempScale.Kelvin;
        } else if (_cur == TempScale.Kelvin){
            tempScale = TempScale.Rankine;
        } else if (_cur == TempScale.Rankine){
            tempScale = TempScale.Reaumur;
        } else {
            // Reaumur, null and any unlisted constant all restart the cycle at Celsius.
            tempScale = TempScale.Celsius;
        }
        return tempScale;
    }
}
