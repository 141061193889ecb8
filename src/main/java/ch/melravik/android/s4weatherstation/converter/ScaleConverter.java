/*
 * Converts values from base units into a chosen scale and gives the matching short unit label from
 * string resources. Inputs are taken as Celsius, millibar and lux. The base scale, null or any
 * scale not listed returns the value unchanged, and the label methods fall back to the base unit's
 * label in the same way.
 */
package ch.melravik.android.s4weatherstation.converter;

import android.content.Context;

import ch.melravik.android.s4weatherstation.R;
import ch.melravik.android.s4weatherstation.scale.LightScale;
import ch.melravik.android.s4weatherstation.scale.PressureScale;
import ch.melravik.android.s4weatherstation.scale.TempScale;

public class ScaleConverter {

	// --------------------------------------------------------------------------------------
	public ScaleConverter() {
	}

    // --------------------------------------------------------------------------------------
    public static float convertTemp(float temp, TempScale scale) {
        float sensVal = temp;
        if (scale == TempScale.Kelvin){
            // For example, 20 °C gives 293.15 K.
            sensVal = temp + 273.15f;
        } else if (scale == TempScale.Fahrenheit){
            // For example, 20 °C gives 20·1.8+32 = 68 °F.
            sensVal = temp * 1.8f + 32;
        } else if (scale == TempScale.Rankine){
            // For example, (20+273.15)·1.8 = 527.67 °R.
            sensVal = (temp + 273.15f) * 1.8f;
        } else if (scale == TempScale.Reaumur){
            // For example, 20 °C gives 16 °Ré.
            sensVal = temp * 0.8f;
        }

        return sensVal;
    }

    // --------------------------------------------------------------------------------------
    public static float convertPressure(float pressure, PressureScale scale) {
        // mb and hPa are numerically equal, so both leave the value as it is.
        float sensVal = pressure;
        if (scale == PressureScale.psi){
            // For example, 1013.25 mb gives about 14.70 psi.
            sensVal = (float) (pressure * 0.0145037738007);
        } else if (scale == PressureScale.torr){
            // For example, 1013.25 mb gives about 760.0 torr.
            sensVal = (float) (pressure * 0.75006375541921);
        } else if (scale == PressureScale.atm){
            sensVal = (float) (pressure * 0.000986923267);
        } else if (scale == PressureScale.atm_t){
            // For example, 1013.25 mb gives about 1.0332.
            sensVal = (float) (pressure * 0.00101971621298);
        }

        return sensVal;
    }

    // --------------------------------------------------------------------------------------
    public static float convertLight(float light, LightScale scale) {
        float sensVal = light;
        if (scale == LightScale.fc){
            // For example, 1000 lx gives about 92.9 fc.
            sensVal = (float) (light * 0.09290304);
        }

        return sensVal;
    }

    // --------------------------------------------------------------------------------------
    public static String getTempTxtShort(Context ctx, TempScale scale){
        // This label is used for Celsius, for null and for any unlisted scale.
        String sScale = ctx.getString(R.string.c); //Default: Celsius

        if (scale == TempScale.Kelvin) {
            sScale = ctx.getString(R.string.k);
        } else if (scale == TempScale.Fahrenheit) {
            sScale = ctx.getString(R.string.f);
        } else if (scale == TempScale.Rankine) {
            sScale = ctx.getString(R.string.r);
        } else if (scale == TempScale.Reaumur) {
            sScale = ctx.getString(R.string.re);
        }

        return sScale;
    }

    // --------------------------------------------------------------------------------------
    public static String getPressureTxtShort(Context ctx, PressureScale scale){
        // This label is used for mb, null or any unlisted scale, even though hPa has a label of
        // its own.
        String sUnit = ctx.getString(R.string.mb); //Default millibar

        if (scale == PressureScale.hPa) {
            sUnit = ctx.getString(R.string.hpa);
        } else if (scale == PressureScale.psi) {
            sUnit = ctx.getString(R.string.psi);
        } else if (scale == PressureScale.torr) {
            sUnit = ctx.getString(R.string.torr);
        } else if (scale == PressureScale.atm) {
            sUnit = ctx.getString(R.string.atm);
        } else if (scale == PressureScale.atm_t) {
            sUnit = ctx.getString(R.string.atm_t);
        }

        return sUnit;
    }

    // --------------------------------------------------------------------------------------
    public static String getLightTxtShort(Context ctx, LightScale scale){
        String sUnit = ctx.getString(R.string.lx); //Default lux

        if (scale == LightScale.fc) {
            sUnit = ctx.getString(R.string.fc);
        }

        return sUnit;
    }
}
