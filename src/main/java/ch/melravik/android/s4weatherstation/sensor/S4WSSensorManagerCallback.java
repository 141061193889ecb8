/*
 * Receives the shared preferences object after each sensor event updates it.
 */
package ch.melravik.android.s4weatherstation.sensor;

import ch.melravik.android.s4weatherstation.config.S4WSSharedPreferences;

public interface S4WSSensorManagerCallback {

    public void onSensorChanged(S4WSSharedPreferences rd);

}
