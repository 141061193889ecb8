/*
 * Gives the tests a phone with four environment sensors and an optional camera through
 * Robolectric's shadows, and reads back what the overlay draws. addSensors must run before an
 * activity is built, so the activity finds the sensors. It must also run before send or
 * sendReadings, because it fills the static fields they use. texts and paths draw the view once
 * into an offscreen bitmap and record the calls. tap sends a touch at view coordinates.
 */
package ch.melravik.android.s4weatherstation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

/**
 * The phone's part in the tests: sensors and a camera for Robolectric's stand-in, and the
 * overlay's drawn texts and taps.
 */
final class Phone {
	/**
	 * Set by addSensors in each setUp; they are null until then, and a later call replaces them.
	 */
	static Sensor temp, pressure, humidity, light;

	static void addSensors() {
		temp = addSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
		pressure = addSensor(Sensor.TYPE_PRESSURE);
		humidity = addSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
		light = addSensor(Sensor.TYPE_LIGHT);
	}

	private static Sensor addSensor(int type) {
		Sensor sensor = ShadowSensor.newInstance(type);
		shadowOf(sensorManager()).addSensor(sensor);
		return sensor;
	}

	static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	static void send(Sensor sensor, float value) {
		// Sends one value, synchronously, to the listeners registered with the sensor manager for
		// this sensor.
		shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {value}).build());
	}

	/** Temperature 21.5 °C, pressure 1013 mb, humidity 45 %, light 300 lx. */
	static void sendReadings() {
		send(temp, 21.5f);
		send(pressure, 1013f);
		send(humidity, 45f);
		send(light, 300f);
	}

	/**
	 * Declares the camera feature and registers camera info under id 0.
	 */
	static void addCamera() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
	}

	/**
	 * Returns the first DrawView directly under the content view, and fails the test if there is
	 * none.
	 */
	static DrawView overlay(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof DrawView) return (DrawView) content.getChildAt(i);
		}
		throw new AssertionError("no overlay");
	}

	/** Draws the view once and returns the texts it drew, in order. */
	static List<String> texts(View view) {
		final List<String> texts = new ArrayList<>();
		// The view must already be laid out, because a zero width or height makes createBitmap
		// throw. Only the drawText(String, float, float, Paint) overload is recorded.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
				super.drawText(text, x, y, paint);
			}
		});
		return texts;
	}

	/** Draws the view once and returns the paths it drew, in order. */
	static List<Path> paths(View view) {
		final List<Path> paths = new ArrayList<>();
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPath(Path path, Paint paint) {
				// The Path objects themselves are kept, not copies, so their bounds should be read
				// right after the draw.
				paths.add(path);
				super.drawPath(path, paint);
			}
		});
		return paths;
	}

	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, with no UP after it, so only handling of the down event is
		// exercised.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}
}
