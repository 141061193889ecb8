/*
 * Holds the app's persistent settings in one Serializable object, alongside float fields for
 * temperature, pressure, light and humidity, tempAcc, and four text sizes. The constructor turns
 * every boolean option on and converts four dip text sizes through ColorHelper using the given
 * Context. The enum fields stay null until S4WSPreferenceManager fills them from stored strings.
 */
package ch.melravik.android.s4weatherstation.config;

import android.content.Context;

import ch.melravik.android.s4weatherstation.helper.ColorHelper;
import ch.melravik.android.s4weatherstation.scale.HumidityScale;
import ch.melravik.android.s4weatherstation.scale.LightScale;
import ch.melravik.android.s4weatherstation.scale.PressureScale;
import ch.melravik.android.s4weatherstation.scale.TempScale;

import java.io.Serializable;

// --------------------------------------------------------------------------------------
// Object struct containing all persistent settings.
// --------------------------------------------------------------------------------------
public class S4WSSharedPreferences implements Serializable {

	/**
	 * Keeping this value unchanged lets instances serialized earlier still deserialize after the
	 * class gains or loses fields.
	 */
	private static final long serialVersionUID = -4279118591282861455L;
	public boolean firstRun;
	public TempScale tempScale;
	public PressureScale pressureScale;
	public LightScale lightScale;
	public HumidityScale humidityScale;
	public OverlayMode overlayMode;
	public boolean cameraMode;
	public boolean showSharing;
	public boolean showAdvancedInfo;
	public boolean enableTouch;
	public float temp;
	public float pressure;
	public float light;
	public float humidity;
	public int tempAcc;
	public int nTxt1;
	public int nTxt1a;
	public int nTxt2;
	public int nTxt3;
	
	// --------------------------------------------------------------------------------------
	public S4WSSharedPreferences(Context _context) {
		//Set default values:
		this.firstRun = true;
		this.cameraMode = true;
		this.showAdvancedInfo = true;
		this.showSharing = true;
		this.enableTouch = true;
		
		// The (int) cast drops any fractional part of the value returned by getDIPValue.
		this.nTxt1 = (int)ColorHelper.getDIPValue(_context, 18);		// Small text primary
		this.nTxt1a = (int)ColorHelper.getDIPValue(_context, 12);		// Small text secondary
		this.nTxt2 = (int)ColorHelper.getDIPValue(_context, 28);		// Big text
		this.nTxt3 = (int)ColorHelper.getDIPValue(_context, 14);		// Middle text
	}
}
