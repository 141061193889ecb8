package ch.melravik.android.s4weatherstation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Starts the app on Robolectric's phone: four sensors and a camera, MainActivity built as Android
 * builds it, the readings given as -Dtemp, -Dpressure, -Dhumidity and -Dlight sent as sensor
 * events, and the screen written to a PNG. Run: mvn -B test -Dtest=StartApp -Dtemp=21.5 ...
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());

		ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		String[] readings = {"temp", "pressure", "humidity", "light"};
		int[] types = {Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_PRESSURE, Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_LIGHT};
		Sensor[] sensor = new Sensor[types.length];
		for (int i = 0; i < types.length; i++) {
			sensor[i] = ShadowSensor.newInstance(types[i]);
			sensors.addSensor(sensor[i]);
		}

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		for (int i = 0; i < types.length; i++) {
			String value = System.getProperty(readings[i]);
			if (value != null) {
				sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor[i], new float[] {Float.parseFloat(value)}).build());
			}
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/main-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen: " + file);
	}
}
