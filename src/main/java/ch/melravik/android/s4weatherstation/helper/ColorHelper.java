/*
 * Converts dip values to pixels and maps a Celsius temperature to a colour on a piecewise linear
 * scale with stops at -50, -16, 17 and 50, clamping values outside -50..50.
 */
package ch.melravik.android.s4weatherstation.helper;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

public class ColorHelper {

    /**
     * @param context   Context
     * @param value     value in DIP that will be converted to pixels
     * @return          pixels
     */
    public static float getDIPValue(Context context, int value) {
        // Scales the value by the display density of the given context's resources.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, context.getResources().getDisplayMetrics());
    }


    /**
     * Maps a temperature in °C to a display color.
     */
    public static int getColor4Temp(float nTempC) {
        // Stays -1 only when no branch matches, which happens for NaN.
        int c = -1;

        // In the 17..50 band red is fixed at 255 and green falls from 255 to 0 as r goes from 0 to
        // 1; for example, 33.5 gives r = 0.5 and (255,127,0). Above 50, r stays at 1.
        if (nTempC >= 17) {
            float nTempDif = nTempC - 17f;
            if (nTempC > 50) {
                nTempDif = 50 - 17f;
            }

            Double r = (nTempDif / 0.33) / 100;

            Double nNewR = 255 * r + 255 * (1 - r);
            int R = nNewR.intValue();
            Double nNewG = 0 * r + 255 * (1 - r);
            int G = nNewG.intValue();
            Double nNewB = 0 * r + 0 * (1 - r);
            int B = nNewB.intValue();
            c = Color.rgb(R, G, B);
        } else if (nTempC >= -16 && nTempC < 17) {
            float nTempDif = 16f + nTempC;

            Double r = (nTempDif / 0.33) / 100;

            Double nNewR = 255 * r + 0 * (1 - r);
            int R = nNewR.intValue();
            Double nNewG = 255 * r + 255 * (1 - r);
            int G = nNewG.intValue();
            Double nNewB = 0 * r + 255 * (1 - r);
            int B = nNewB.intValue();
            c = Color.rgb(R, G, B);
        } else if (nTempC < -16) {
            float nTempDif = 0f;
            if (nTempC >= -50)
                nTempDif = 50f + nTempC;

            Double r = (nTempDif / 0.34) / 100;

            Double nNewR = 0 * r + 0 * (1 - r);
            int R = nNewR.intValue();
            Double nNewG = 255 * r + 0 * (1 - r);
            int G = nNewG.intValue();
            Double nNewB = 255 * r + 255 * (1 - r);
            int B = nNewB.intValue();
            c = Color.rgb(R, G, B);
        }

        return c;
    }

}
