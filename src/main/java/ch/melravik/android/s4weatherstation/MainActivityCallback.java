/*
 * Delivers changes of the temperature, pressure and light scale and of the overlay mode to the
 * implementer, along with a request to capture a screenshot over a given background bitmap.
 */
package ch.melravik.android.s4weatherstation;

import android.graphics.Bitmap;

import ch.melravik.android.s4weatherstation.config.OverlayMode;
import ch.melravik.android.s4weatherstation.scale.LightScale;
import ch.melravik.android.s4weatherstation.scale.PressureScale;
import ch.melravik.android.s4weatherstation.scale.TempScale;

public interface MainActivityCallback {
	void tempScaleChanged(TempScale tempScale);
	void pressureScaleChanged(PressureScale pressureScale);
	void lightScaleChanged(LightScale lightScale);
	
	void overlayModeChanged(OverlayMode overlayMode);
	
	void takeScreenshot(Bitmap backBitmap);
}
