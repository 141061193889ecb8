/*
 * Static helpers: one cycles the humidity unit, and the others derive ground pressure, boiling
 * point, absolute humidity and dew point. The last two use a Magnus-type formula with the shared
 * constants m and Tn, and take temperature in Celsius.
 */
package ch.melravik.android.s4weatherstation.converter;

import ch.melravik.android.s4weatherstation.scale.HumidityScale;

public class HumidityConverter {

	/**
	 * m and Tn are shared by getAbsHumidity and getDewPoint, so changing either one changes both
	 * results.
	 */
	private static float m = 17.62f;
	private static float Tn = 243.12f;

	// --------------------------------------------------------------------------------------
	public HumidityConverter() {
	}

	// --------------------------------------------------------------------------------------
    public static HumidityScale toggleHumidityScale(HumidityScale _cur) {
        HumidityScale scale;
        // Any value other than gramm_cubicmeter, null included, switches to gramm_cubicmeter.
        if (_cur == HumidityScale.gramm_cubicmeter){
            scale = HumidityScale.grains_cubicfoot;
        } else {
            scale = HumidityScale.gramm_cubicmeter;
        }
        return scale;
    }
	
	// --------------------------------------------------------------------------------------
	public static float getGroundPressure(float _pressure){
		return _pressure * 0.0010197163f;
	}

	// --------------------------------------------------------------------------------------
	public static float getBoilingPoint(float _pressure){
		// This is a quadratic in the pressure argument.
		return (float) ((57.0922 + .057307 * _pressure - 1.476 * Math.pow(10, -5) * Math.pow(_pressure, 2)) * 100) / 100;
	}

	// --------------------------------------------------------------------------------------
	public static float getAbsHumidity(float Rh, float T){
		float A = 6.112f; // Constant
		// Saturation vapour pressure scaled by relative humidity. For Rh 50 and T 20:
		// exp(17.62·20/263.12) ≈ 3.816, so e_h ≈ 0.5·6.112·3.816 ≈ 11.66.
		float e_h = (float) ((Rh/100) * A  *  Math.exp((m*T) / (Tn + T)));
		// Continuing the example: 216.7·11.66/293.15 ≈ 8.62 g/m³.
		return 216.7f * (  e_h / (T + 273.15f));
	}
	
	// --------------------------------------------------------------------------------------
    public static double getDewPoint(float Rh, float T) {
    	// For Rh 50 and T 20: ln 0.5 + 1.3393 ≈ 0.6462, and 0.6462/(17.62−0.6462)·243.12 ≈ 9.26
    	// °C. An Rh of 0 makes the logarithm negative infinity, so the result is NaN.
    	return (Math.log(Rh/100) + m*T / (Tn + T)) / ( m - (Math.log(Rh/100) + m*T / (Tn + T)) ) * Tn;
    }
}
