/*
 * Moves settings between the app's default SharedPreferences and an S4WSSharedPreferences object.
 * getDefaultSharedPreferences builds a new object and overwrites each setting from a stored
 * string. commitDefaultSharedPreferences writes those settings back and commits them. Every
 * setting is kept as a string: enums by toString() and booleans as "true" or "false". On reading,
 * a string is mapped back by comparing it with each enum constant's toString(). The float
 * readings, tempAcc and the text sizes in the object are neither read nor written here.
 */
package ch.melravik.android.s4weatherstation.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ch.melravik.android.s4weatherstation.R;
import ch.melravik.android.s4weatherstation.scale.HumidityScale;
import ch.melravik.android.s4weatherstation.scale.LightScale;
import ch.melravik.android.s4weatherstation.scale.PressureScale;
import ch.melravik.android.s4weatherstation.scale.TempScale;

/**
 * Single point of access to the default shared preferences. Warning:
 * commitDefaultSharedPreferences must be called, if a property of the
 * S4WSSharedPreferences was changed.
 */
public class S4WSPreferenceManager {

    /**
     * Reads the default shared preferences into a new internal
     * configuration object.
     */
    public static S4WSSharedPreferences getDefaultSharedPreferences(Context _context) {
        // The preferences are fetched anew on each call; nothing is cached in this class.
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(_context);

        //Set default values:
        S4WSSharedPreferences rd = new S4WSSharedPreferences(_context);

        //First run:
        String sFirstRun = app_preferences.getString(_context.getString(R.string.firstRun), Boolean.toString(true));
        // A missing key reads as "true". Any other stored text, such as "false" or "yes", makes
        // firstRun false.
        rd.firstRun = sFirstRun.equals(Boolean.toString(true));

        //Temp scale:
        String sTempScale = app_preferences.getString(_context.getString(R.string.tempScale), TempScale.Celsius.toString());
        // This is a linear search over the constants. If the stored string matches none, for
        // example after a constant is renamed, tempScale keeps its constructor value, which is
        // null.
        for (int i=0; i<TempScale.values().length; i++){
            String sEnumValue = TempScale.values()[i].toString();
            if (sTempScale.equals(sEnumValue)){
                rd.tempScale = TempScale.values()[i];
                break;
            }
        }

        //Pressure scale:
        String sPressureScale = app_preferences.getString(_context.getString(R.string.pressureScale), PressureScale.mb.toString());
        // Same lookup as for the temperature scale. A missing key falls back to mb, and an
        // unmatched string leaves the field null.
        for (int i=0; i<PressureScale.values().length; i++){
            String sEnumValue = PressureScale.values()[i].toString();
            if (sPressureScale.equals(sEnumValue)){
                rd.pressureScale = PressureScale.values()[i];
                break;
            }
        }

        //Light scale:
        String sLightScale = app_preferences.getString(_context.getString(R.string.lightScale), LightScale.lx.toString());
        // A missing key falls back to lx, and an unmatched string leaves the field null.
        for (int i=0; i<LightScale.values().length; i++){
            String sEnumValue = LightScale.values()[i].toString();
            if (sLightScale.equals(sEnumValue)){
                rd.lightScale = LightScale.values()[i];
                break;
            }
        }

        //Humidity scale:
        String sHumidityScale = app_preferences.getString(_context.getString(R.string.humidityScale), HumidityScale.gramm_cubicmeter.toString());
        // A missing key falls back to gramm_cubicmeter, and an unmatched string leaves the field
        // null.
        for (int i=0; i<HumidityScale.values().length; i++){
            String sEnumValue = HumidityScale.values()[i].toString();
            if (sHumidityScale.equals(sEnumValue)){
                rd.humidityScale = HumidityScale.values()[i];
                break;
            }
        }

        //Overlay mode:
        String sOverlayMode = app_preferences.getString(_context.getString(R.string.overlayMode), OverlayMode.Round.toString());
        // A missing key falls back to Round, and an unmatched string leaves the field null.
        for (int i=0; i<OverlayMode.values().length; i++){
            String sEnumValue = OverlayMode.values()[i].toString();
            if (sOverlayMode.equals(sEnumValue)){
                rd.overlayMode = OverlayMode.values()[i];
                break;
            }
        }

        //Camera mode:
        String sCameraMode = app_preferences.getString(_context.getString(R.string.cameraMode), Boolean.toString(true));
        // As with firstRun, only the exact text "true" enables camera mode, and an absent key
        // counts as enabled.
        rd.cameraMode = sCameraMode.equals(Boolean.toString(true));

        //Enable touch:
        String sEnableTouch = app_preferences.getString(_context.getString(R.string.enableTouch), Boolean.toString(true));
        rd.enableTouch = sEnableTouch.equals(Boolean.toString(true));

        //Show sharing:
        String sShowSharing = app_preferences.getString(_context.getString(R.string.showSharing), Boolean.toString(true));
        rd.showSharing = sShowSharing.equals(Boolean.toString(true));

        //Show advanced info:
        String sShowAdvancedInfo = app_preferences.getString(_context.getString(R.string.showAdvancedInfo), Boolean.toString(true));
        rd.showAdvancedInfo = sShowAdvancedInfo.equals(Boolean.toString(true));

        // Each call returns a fresh object, so changes to one instance are not seen through
        // another until they are committed and read again.
        return rd;
    }

    /**
     * Stores the internal configuration object in the default shared preferences.
     */
    public static void commitDefaultSharedPreferences(Context _context, S4WSSharedPreferences rd) {
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(_context);
        // The editor collects all puts so that they are written together by the single commit
        // below.
        SharedPreferences.Editor edit = app_preferences.edit();

        edit.putString(_context.getString(R.string.firstRun), Boolean.toString(rd.firstRun));
        // Each enum field must be non-null here, because toString() is called on it.
        edit.putString(_context.getString(R.string.tempScale), rd.tempScale.toString());
        edit.putString(_context.getString(R.string.pressureScale), rd.pressureScale.toString());
        edit.putString(_context.getString(R.string.lightScale), rd.lightScale.toString());
        edit.putString(_context.getString(R.string.humidityScale), rd.humidityScale.toString());
        edit.putString(_context.getString(R.string.cameraMode), Boolean.toString(rd.cameraMode));
        edit.putString(_context.getString(R.string.enableTouch), Boolean.toString(rd.enableTouch));
        edit.putString(_context.getString(R.string.overlayMode), rd.overlayMode.toString());
        edit.putString(_context.getString(R.string.showAdvancedInfo), Boolean.toString(rd.showAdvancedInfo));
        edit.putString(_context.getString(R.string.showSharing), Boolean.toString(rd.showSharing));

        // commit() writes to storage synchronously before returning, so the new values are in
        // place for the next getDefaultSharedPreferences call.
        edit.commit();
    }
}
