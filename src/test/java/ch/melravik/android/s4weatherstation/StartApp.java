package ch.melravik.android.s4weatherstation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
		Phone.addCamera();
		Phone.addSensors();

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		String[] readings = {"temp", "pressure", "humidity", "light"};
		Sensor[] sensors = {Phone.temp, Phone.pressure, Phone.humidity, Phone.light};
		for (int i = 0; i < sensors.length; i++) {
			String value = System.getProperty(readings[i]);
			if (value != null) {
				Phone.send(sensors[i], Float.parseFloat(value));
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
