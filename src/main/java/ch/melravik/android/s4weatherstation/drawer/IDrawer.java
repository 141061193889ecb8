/*
 * Contract for a screen style: draw onto the canvas from current settings, handle touches, and
 * show or hide the camera icon.
 */
package ch.melravik.android.s4weatherstation.drawer;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import ch.melravik.android.s4weatherstation.config.S4WSSharedPreferences;

public interface IDrawer {
	public void drawScreen(View view, Canvas canvas, S4WSSharedPreferences rd);
	public boolean onTouch(View v, MotionEvent event);
	public void setCameraIconVisible(boolean bVisible);
}
