/*
 * Drives camera mode of MainActivity through Robolectric with a shadowed camera that offers only
 * auto focus and returns a red photo. setUp adds the sensors and reports storage as mounted. The
 * camera tests add a camera before building the activity, because MainActivity looks for one
 * during setup and shows a toast when none is found. Taps land at (407, 727), the centre of the
 * camera icon. Counting the files in the pictures directory tells whether a screenshot was taken.
 */
package ch.melravik.android.s4weatherstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import ch.melravik.android.s4weatherstation.helper.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Camera mode on a 480x800 phone, whose camera icon lies at x 382 to 432, y 702 to 752.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp", shadows = CameraTest.RedPhotoCamera.class)
public class CameraTest {

	/**
	 * The stand-in camera offers auto focus alone and, as a device does, refuses the parameters
	 * with any other focus mode. It takes a red photo.
	 */
	@Implements(Camera.class)
	public static class RedPhotoCamera extends ShadowCamera {
		/**
		 * The shadowed Camera itself, passed to the JPEG callback so that CameraPreview's
		 * camera.startPreview() acts on the real object.
		 */
		@RealObject Camera camera;

		@Implementation
		protected Camera.Parameters getParameters() {
			// Any code that checks the supported focus modes sees FOCUS_MODE_AUTO and nothing
			// else.
			Camera.Parameters params = super.getParameters();
			shadowOf(params).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
			return params;
		}

		@Implementation
		protected void setParameters(Camera.Parameters params) {
			// A null focus mode passes, but a mode missing from the supported list makes the call
			// throw.
			if (params.getFocusMode() != null && !params.getSupportedFocusModes().contains(params.getFocusMode())) {
				throw new RuntimeException("setParameters failed");
			}
			super.setParameters(params);
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// A 40x30 solid red JPEG at full quality. Its size differs from the overlay's, so the
			// saved picture matches the overlay's size only if CameraPreview scales the photo.
			Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			photo.eraseColor(Color.RED);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			// The JPEG callback runs at once on the calling thread, so takeScreenshot has written
			// its file before Phone.tap returns.
			jpeg.onPictureTaken(bytes.toByteArray(), camera);
		}
	}

	private Context context;
	private File pictures;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		Phone.addSensors();
		// Storage must report mounted before the pictures directory is resolved, because the tests
		// count saved files in that directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pictures = FileHelper.getPicturesDirectory(context);
	}

	/**
	 * Takes the first child of the first view under android.R.id.content. If MainActivity adds its
	 * views in another order, this cast fails.
	 */
	private static CameraPreview preview(MainActivity activity) {
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return (CameraPreview) frame.getChildAt(0);
	}

	@Test
	public void cameraPreviewRunsBehindOverlayAndIsReleasedOnPause() {
		Phone.addCamera();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		CameraPreview preview = preview(controller.get());
		// mCamera is a private field of MainActivity, so it is read by reflection in order to
		// inspect its shadow.
		Camera camera = ReflectionHelpers.getField(controller.get(), "mCamera");

		// The fake surface holder never calls its callbacks by itself, so each registered callback
		// is told directly that the surface exists.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		assertSame(preview.getHolder(), shadowOf(camera).getPreviewDisplay());
		assertTrue(shadowOf(camera).isPreviewing());

		// Pausing must release the camera and also remove the preview from the view tree.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		assertNull(preview.getParent());
	}

	@Test
	public void phoneWithoutCameraShowsToastAndTakesNoScreenshot() {
		// No camera was added, so setup ends with the no-camera toast.
		DrawView overlay = Phone.overlay(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertTrue(ShadowToast.showedToast(context.getString(R.string.noCameraFound)));

		// The returned texts are ignored; only the drawing pass is needed before the tap.
		Phone.texts(overlay);
		Phone.tap(overlay, 407, 727);
		// Without a camera the tap writes nothing, so the pictures directory is not even created.
		assertFalse(pictures.exists());
	}

	@Test
	public void cameraIconSavesPhotoWithOverlayAndReportsTheFile() {
		// With sharing off, no dialog follows the shot, and the toast naming the file stays the
		// latest toast.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("showSharing", "false").commit();
		Phone.addCamera();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Phone.sendReadings();
		DrawView overlay = Phone.overlay(activity);
		Phone.texts(overlay);
		// The overlay is captured after the readings and before the tap. Its transparent pixels
		// mark where the photo should show through.
		Bitmap expected = overlay.getBitmapFromView();

		Phone.tap(overlay, 407, 727);

		File[] saved = pictures.listFiles();
		assertEquals(1, saved.length);
		// The toast ends with the file name only, not the full path.
		assertEquals(context.getString(R.string.txtImageSavedTo) + ": " + saved[0].getName(), ShadowToast.getTextOfLatestToast());
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
		assertEquals(expected.getWidth(), picture.getWidth());
		assertEquals(expected.getHeight(), picture.getHeight());
		// photo counts red pixels where the overlay is fully transparent, and clear counts all
		// such pixels. shown counts opaque overlay pixels whose green channel is within 80 of the
		// expected value, and drawn counts all opaque pixels. Partly transparent pixels mix both
		// images, so they are skipped.
		int photo = 0, clear = 0, drawn = 0, shown = 0;
		for (int x = 0; x < picture.getWidth(); x++) {
			for (int y = 0; y < picture.getHeight(); y++) {
				int want = expected.getPixel(x, y), got = picture.getPixel(x, y);
				if (Color.alpha(want) == 0) {
					clear++;
					if (Color.red(got) > 200 && Color.green(got) < 60 && Color.blue(got) < 60) photo++;
				} else if (Color.alpha(want) == 255) {
					drawn++;
					if (Math.abs(Color.green(want) - Color.green(got)) < 80) shown++;
				}
			}
		}
		// The thresholds are loose to allow for JPEG loss. For example, with 1000 clear pixels,
		// more than 900 must read as red.
		assertTrue(photo + " of " + clear, photo > clear * 0.9);
		assertTrue(shown + " of " + drawn, drawn > 0 && shown > drawn * 0.6);
	}

	@Test
	public void secondTapTakesNoPictureUntilTheSharingDialogIsAnswered() {
		Phone.addCamera();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		DrawView overlay = Phone.overlay(activity);
		Phone.texts(overlay);

		// The first tap saves a file and opens the sharing dialog. The screenshot flag stays set
		// while the dialog is open.
		Phone.tap(overlay, 407, 727);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// This tap is ignored because the flag is still set, so the count stays at one.
		Phone.tap(overlay, 407, 727);
		assertEquals(1, pictures.listFiles().length);

		AlertDialog sharing = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.share_with), shadowOf(sharing).getTitle());
		// Choosing item 3 answers the dialog. The toast naming the saved file follows, and the
		// next tap takes a picture again.
		shadowOf(sharing).clickOnItem(3);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(context.getString(R.string.txtImageSavedTo)));
		Phone.tap(overlay, 407, 727);
		assertEquals(2, pictures.listFiles().length);

		// Back closes the dialog and also lets the next tap take a picture
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// Runs the main-thread work queued by the cancel before tapping again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Phone.tap(overlay, 407, 727);
		assertEquals(3, pictures.listFiles().length);
	}
}
