/*
 * Drives MainActivity with four sensors through Robolectric. Preferences are stored first, the
 * activity is built, and then Phone.sendReadings sends 21.5 °C, 1013 mb, 45 % and 300 lx. What
 * reaches the screen is read back as the texts the overlay draws. Taps at the class comment's
 * positions check which zone changes the style or a unit and that the choice is stored. Menu
 * toggles, the first-run dialog, the about screen, a share result and recreation are checked as
 * well.
 */
package ch.melravik.android.s4weatherstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import ch.melravik.android.s4weatherstation.config.OverlayMode;
import ch.melravik.android.s4weatherstation.config.S4WSPreferenceManager;
import ch.melravik.android.s4weatherstation.config.S4WSSharedPreferences;
import ch.melravik.android.s4weatherstation.scale.HumidityScale;
import ch.melravik.android.s4weatherstation.scale.LightScale;
import ch.melravik.android.s4weatherstation.scale.PressureScale;
import ch.melravik.android.s4weatherstation.scale.TempScale;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen on a 320x470 phone: the round gauge is centred at (160, 264) with radius 80,
 * the three top columns split at x 106 and 212 above y 180.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Phone.addSensors();
	}

	/**
	 * Writes a raw string preference; stored() reads the same settings back as parsed fields.
	 */
	private void store(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	private S4WSSharedPreferences stored() {
		return S4WSPreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Readings are sent after setup, once the activity has registered its sensor listeners.
	 */
	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Phone.sendReadings();
		return activity;
	}

	@Test
	public void launcherStartsFullScreenOverlayWithStoredSettings() {
		// Stored before the launch, so the overlay starts in Future style.
		store("overlayMode", "Future");
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		// The window must carry FLAG_FULLSCREEN.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof FrameLayout);
		assertEquals(OverlayMode.Future, Phone.overlay(activity).getRuntimeData().overlayMode);
	}

	@Test
	public void firstRunWelcomeShowsOnceAndOkStoresIt() {
		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.msgFirstRunTitle), shadowOf(welcome).getTitle());

		// OK must store firstRun as false.
		welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(stored().firstRun);

		// Clears the first dialog so that getLatestAlertDialog cannot return it; the second build
		// must then show no dialog.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void sensorReadingsReachTheScreen() {
		DrawView overlay = Phone.overlay(Robolectric.buildActivity(MainActivity.class).setup().get());
		// Cleared first, so any later invalidation can only come from the readings.
		shadowOf(overlay).clearWasInvalidated();

		Phone.sendReadings();

		assertTrue(shadowOf(overlay).wasInvalidated());
		List<String> texts = Phone.texts(overlay);
		// Readings show two decimals, except light, which shows whole lux.
		assertTrue(texts.toString(), texts.containsAll(List.of("21.50 °C", "1013.00 mb", "45.00 %", "300 lx")));
	}

	@Test
	public void roundStyleShowsGaugeAndAdvancedInfoInChosenUnits() {
		store("tempScale", "Fahrenheit");
		store("pressureScale", "torr");
		store("lightScale", "fc");
		store("humidityScale", "grains_cubicfoot");

		// Worked: 21.5·9/5+32 = 70.70 °F. The gauge's -50, 50 and 0 °C read -58, 122 and 32. 1013
		// mb is about 759.81 Torr and 14.69 psi, and 300 lx is about 27.87 fc. A dew point of 9.06
		// °C is 48.31 °F, and 8.47 g/m³ is about 3.70 gr/ft³.
		List<String> texts = Phone.texts(Phone.overlay(start()));

		// the gauge's scale from -50 to 50 °C, then pressure, ground pressure, boiling point, dew
		// point and absolute humidity
		assertTrue(texts.toString(), texts.containsAll(List.of("70.70 °F", "-58", "122", "32",
				"759.81 Torr", "27.87 fc", "45.00 %", "14.69 psi", "212.00 °F", "48.31 °F", "3.70 gr/ft³")));
	}

	@Test
	public void futureStyleShowsTheSameReadingsWithoutGauge() {
		store("overlayMode", "Future");
		DrawView overlay = Phone.overlay(start());

		List<String> texts = Phone.texts(overlay);

		// Advanced info stays in the default units, and no gauge scale label such as -50 is drawn.
		assertTrue(texts.toString(), texts.containsAll(List.of("21.50 °C", "1013.00 mb", "300 lx", "45.00 %",
				"1.03 kg/cm²", "100.00 °C", "9.06 °C", "8.47 g/m³")));
		assertFalse(texts.contains("-50"));

		// the curve fills further as it warms: its second path is the part up to the temperature
		RectF colder = new RectF(), warmer = new RectF();
		// Each computeBounds is taken right after its draw, before the next reading can change the
		// path.
		Phone.send(Phone.temp, -9f);
		Phone.paths(overlay).get(1).computeBounds(colder, true);
		Phone.send(Phone.temp, -3f);
		Phone.paths(overlay).get(1).computeBounds(warmer, true);
		assertTrue(colder + " " + warmer, warmer.right > colder.right);
	}

	@Test
	public void tapOutsideZonesFlipsStyleAndStoresIt() {
		// With camera mode off, the overlay has no camera icon to catch the last tap.
		store("cameraMode", "false");
		DrawView overlay = Phone.overlay(start());
		Phone.texts(overlay);

		// (20, 200) lies below the columns and about 154 px from the gauge centre, beyond its
		// radius of 80.
		Phone.tap(overlay, 20, 200);

		assertEquals(OverlayMode.Future, stored().overlayMode);
		assertFalse(Phone.texts(overlay).contains("-50"));
		// (90, 100) lies in the left column, yet in Future style it flips the style back to Round.
		Phone.tap(overlay, 90, 100);
		assertEquals(OverlayMode.Round, stored().overlayMode);
		assertTrue(Phone.texts(overlay).contains("-50"));
		// where the camera icon sits in camera mode
		Phone.tap(overlay, 260, 373);
		assertEquals(OverlayMode.Future, stored().overlayMode);
	}

	@Test
	public void tapZonesCycleUnitsAndStoreThem() {
		DrawView overlay = Phone.overlay(start());
		Phone.texts(overlay);

		// One tap in each column and one on the gauge centre. Each tap advances one scale a single
		// step from its default: Celsius to Fahrenheit, mb to hPa, lx to fc, and g/m³ to gr/ft³.
		Phone.tap(overlay, 50, 50);
		Phone.tap(overlay, 160, 50);
		Phone.tap(overlay, 260, 50);
		Phone.tap(overlay, 160, 264);

		S4WSSharedPreferences stored = stored();
		assertEquals(PressureScale.hPa, stored.pressureScale);
		assertEquals(LightScale.fc, stored.lightScale);
		assertEquals(HumidityScale.grains_cubicfoot, stored.humidityScale);
		assertEquals(TempScale.Fahrenheit, stored.tempScale);
		assertTrue(Phone.texts(overlay).containsAll(List.of("70.70 °F", "1013.00 hPa", "27.87 fc", "3.70 gr/ft³")));
	}

	@Test
	public void touchOffLeavesStyleAndUnits() {
		// With touch off, none of the three taps below changes a stored value.
		store("enableTouch", "false");
		DrawView overlay = Phone.overlay(start());
		Phone.texts(overlay);

		Phone.tap(overlay, 20, 200);
		Phone.tap(overlay, 50, 50);
		Phone.tap(overlay, 160, 264);

		S4WSSharedPreferences stored = stored();
		assertEquals(OverlayMode.Round, stored.overlayMode);
		assertEquals(PressureScale.mb, stored.pressureScale);
		assertEquals(TempScale.Celsius, stored.tempScale);
	}

	@Test
	public void menuTogglesFollowAndStoreTheState() {
		MainActivity activity = start();
		// The activity fills a RoboMenu so the item titles can be read. Both toggles start ON.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("Advanced info: ON", menu.findItem(R.id.action_show_advanced_info).getTitle().toString());
		assertEquals("Camera mode: ON", menu.findItem(R.id.action_camera_mode).getTitle().toString());

		// Each selection flips its item's title and stores the new state.
		activity.onOptionsItemSelected(menu.findItem(R.id.action_show_advanced_info));
		activity.onOptionsItemSelected(menu.findItem(R.id.action_camera_mode));

		assertEquals("Advanced info: OFF", menu.findItem(R.id.action_show_advanced_info).getTitle().toString());
		assertEquals("Camera mode: OFF", menu.findItem(R.id.action_camera_mode).getTitle().toString());
		assertFalse(stored().showAdvancedInfo);
		assertFalse(stored().cameraMode);
		// With advanced info off, the dew point label is no longer drawn.
		assertFalse(Phone.texts(Phone.overlay(activity)).contains(context.getString(R.string.dew_point)));
	}

	@Test
	public void interstitialFailsToLoadAndNoneShowsAfterShare() {
		MainActivity activity = start();
		// The interstitial's failed load is reported as a toast.
		assertTrue(ShadowToast.showedToast("onAdFailedToLoad (Network Error)"));

		// An activity started with the share request code and answered with RESULT_OK must be
		// followed by no further activity, as no interstitial loaded.
		activity.startActivityForResult(new Intent(Intent.ACTION_SEND), Constants.ACTIVITY_SHARE_TWITTER);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);

		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aboutMenuOpensTheAboutScreen() {
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.action_about);

		// The about screen's whole content view is one TextView holding the about text.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

		assertEquals(context.getString(R.string.about_text), ((TextView) shadowOf(about).getContentView()).getText().toString());
	}

	@Test
	public void settingsOutliveRotation() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Phone.sendReadings();

		// After recreation, the new overlay still holds the last temperature, exactly 21.5.
		controller.recreate();

		assertEquals(21.5f, Phone.overlay(controller.get()).getRuntimeData().temp, 0f);
	}
}
