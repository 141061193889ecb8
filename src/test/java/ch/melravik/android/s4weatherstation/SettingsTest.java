/*
 * Opens MainActivity on Robolectric's phone with sensors and readings, then opens settings from
 * its menu, and checks what reaches the stored preferences and the overlay after leaving. Each
 * test edits SettingsActivity, leaves it by Save or Up, and then calls backToMain so the main
 * screen gets the result. Both tests read the stored preferences and the overlay's texts.
 */
package ch.melravik.android.s4weatherstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Spinner;

import ch.melravik.android.s4weatherstation.config.OverlayMode;
import ch.melravik.android.s4weatherstation.config.S4WSPreferenceManager;
import ch.melravik.android.s4weatherstation.config.S4WSSharedPreferences;
import ch.melravik.android.s4weatherstation.scale.PressureScale;
import ch.melravik.android.s4weatherstation.scale.TempScale;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	private Context context;
	private MainActivity main;
	private DrawView overlay;
	private IntentForResult started;
	private SettingsActivity settings;

	@Before
	public void openSettingsFromTheMenu() {
		context = RuntimeEnvironment.getApplication();
		Phone.addSensors();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Phone.sendReadings();
		overlay = Phone.overlay(main);
		Phone.texts(overlay);

		// The menu item starts SettingsActivity for a result, but Robolectric does not launch it,
		// so it is built from the captured intent.
		shadowOf(main).clickMenuItem(R.id.action_settings);
		started = shadowOf(main).getNextStartedActivityForResult();
		settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();
	}

	private void backToMain() {
		// Hands the settings screen's result code and intent to MainActivity as Android would on
		// return; without this, main never learns of the edits.
		shadowOf(main).receiveResult(started.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
	}

	@Test
	public void saveStoresSettingsAndMainScreenTakesThemAtOnce() {
		settings.findViewById(R.id.rdbFuture).performClick();
		settings.findViewById(R.id.chkEnableTouch).performClick();
		((Spinner) settings.findViewById(R.id.spnTemp)).setSelection(TempScale.Kelvin.ordinal());
		((Spinner) settings.findViewById(R.id.spnPressure)).setSelection(PressureScale.psi.ordinal());
		// Runs the spinners' posted selection callbacks, so the Kelvin and psi choices are in
		// place before Save reads them.
		shadowOf(Looper.getMainLooper()).idle();

		shadowOf(settings).clickMenuItem(R.id.action_settings_save);
		// Save must close the screen, or no result would come back to main.
		assertTrue(settings.isFinishing());
		backToMain();

		S4WSSharedPreferences stored = S4WSPreferenceManager.getDefaultSharedPreferences(context);
		assertEquals(OverlayMode.Future, stored.overlayMode);
		assertEquals(TempScale.Kelvin, stored.tempScale);
		assertEquals(PressureScale.psi, stored.pressureScale);
		assertFalse(stored.enableTouch);
		List<String> texts = Phone.texts(overlay);
		// 294.65 °K is 21.5 °C plus 273.15; the full list is printed if the check fails.
		assertTrue(texts.toString(), texts.containsAll(List.of("294.65 °K", "14.69 psi")));
		// no round gauge with its -50 °C mark
		assertFalse(texts.contains("223.15"));
		// touch is off at once: a tap outside the zones keeps the style
		Phone.tap(overlay, 90, 100);
		assertEquals(OverlayMode.Future, overlay.getRuntimeData().overlayMode);
	}

	@Test
	public void upDropsTheEditsAndTheFolderOpensTheGallery() {
		settings.findViewById(R.id.txtGalleryFolder).performClick();
		// The folder row starts GalleryActivity straight away, with no result expected back.
		assertEquals(GalleryActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		settings.findViewById(R.id.rdbFuture).performClick();
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertTrue(settings.isFinishing());
		// Up cancels rather than saving, so the Future choice made above must be lost.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
		backToMain();

		// The overlay style is still Round and the round gauge's -50 mark is still drawn.
		assertEquals(OverlayMode.Round, S4WSPreferenceManager.getDefaultSharedPreferences(context).overlayMode);
		assertTrue(Phone.texts(overlay).contains("-50"));
	}
}
