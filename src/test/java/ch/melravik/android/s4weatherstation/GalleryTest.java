/*
 * Exercises GalleryActivity as opened from MainActivity's menu. It covers listing the JPEGs in the
 * pictures directory, toasting a name on scroll, deleting one picture or all of them after
 * confirmation, and sharing to the chosen app. Pictures are written with picture() before the
 * gallery is built, so they are present when it starts. Dialogs are answered through confirm() or
 * clickOnItem, and the main looper is idled so the work after a click has run before the files are
 * counted.
 */
package ch.melravik.android.s4weatherstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import ch.melravik.android.s4weatherstation.helper.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
	private Context context;
	private File pictures;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Storage must report mounted before the directory is resolved, as in the camera tests.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pictures = FileHelper.getPicturesDirectory(context);
	}

	/**
	 * Writes an 8x8 blue JPEG under the given name, creating the directory first if needed, and
	 * returns the file.
	 */
	private File picture(String name) throws IOException {
		pictures.mkdirs();
		File file = new File(pictures, name);
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** Opened from the main menu. */
	private GalleryActivity gallery() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_gallery);
		// The gallery is built from the intent that the menu click started, so it receives exactly
		// what the menu sends.
		return Robolectric.buildActivity(GalleryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private void confirm(int button) {
		// Presses the button, then runs the queued main-thread work, so any deletion has finished
		// before the files are counted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void galleryShowsImagesNamesThemOnScrollAndDeletesAfterOk() throws IOException {
		File first = picture("a.jpg");
		picture("b.jpg");
		GalleryActivity activity = gallery();
		GridView grid = activity.findViewById(R.id.ImageGrid);
		// Two files give two grid cells, and the first cell's thumbnail gets a drawable.
		assertEquals(2, grid.getAdapter().getCount());
		ImageView thumb = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.thumbImage);
		assertTrue(thumb.getDrawable() != null);

		// An idle scroll state toasts a file name. Which file is named is not fixed, so either
		// name is accepted.
		shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		String shown = ShadowToast.getTextOfLatestToast();
		assertTrue(shown, shown.equals("a.jpg") || shown.equals("b.jpg"));

		// Delete answered with the negative button removes nothing.
		activity.onContextItemSelected(new RoboMenuItem(R.id.action_gallery_delete));
		confirm(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, pictures.listFiles().length);
		// The file behind cell 1 is noted before that cell is long-pressed and deleted.
		File pressed = new File(activity.imagePaths.get(1));
		// Long-pressing cell 1 selects it for the context menu item that follows.
		grid.getChildAt(1).findViewById(R.id.thumbImage).performLongClick();
		activity.onContextItemSelected(new RoboMenuItem(R.id.action_gallery_delete));
		confirm(AlertDialog.BUTTON_POSITIVE);
		assertFalse(pressed.exists());
		assertEquals(1, pictures.listFiles().length);
		assertEquals(1, grid.getAdapter().getCount());

		// Delete all empties both the directory and the grid.
		activity.onContextItemSelected(new RoboMenuItem(R.id.action_gallery_delete_all));
		confirm(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, pictures.listFiles().length);
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void deleteAllOnAMissingFolderDeletesNothingAndKeepsTheGallery() {
		// No picture is written, so the folder may be missing when delete all is confirmed. The
		// gallery must survive this and show an empty grid.
		GalleryActivity activity = gallery();

		activity.onContextItemSelected(new RoboMenuItem(R.id.action_gallery_delete_all));
		confirm(AlertDialog.BUTTON_POSITIVE);

		assertEquals(0, ((GridView) activity.findViewById(R.id.ImageGrid)).getAdapter().getCount());
	}

	@Test
	public void shareGoesToTheInstalledAppAndToastsForAMissingOne() throws IOException {
		File file = picture("a.jpg");
		// Registers one app that answers ACTION_SEND for text/plain. Item 1 of the share dialog
		// must resolve to this app.
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "com.twitter.android.ShareActivity";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
		GalleryActivity activity = gallery();

		activity.onContextItemSelected(new RoboMenuItem(R.id.action_gallery_share));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.twitter.android.ShareActivity", shared.getComponent().getClassName());
		// The started intent names that app's activity and carries the picture's file URI as
		// EXTRA_STREAM.
		assertEquals(Uri.fromFile(file), shared.getParcelableExtra(Intent.EXTRA_STREAM));

		// From here on, starting an activity that no app resolves fails. Items 0 and 2 have no
		// installed app, so each shows a toast with the app's name and " (1)" instead of starting
		// anything.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.onContextItemSelected(new RoboMenuItem(R.id.action_gallery_share));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(String.format(context.getString(R.string.you_dont_seem_to_have_installed), "Google+") + " (1)", ShadowToast.getTextOfLatestToast());
		activity.onContextItemSelected(new RoboMenuItem(R.id.action_gallery_share));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(String.format(context.getString(R.string.you_dont_seem_to_have_installed), "Facebook") + " (1)", ShadowToast.getTextOfLatestToast());
		// The first intent was already taken, and neither failed share left a new one.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
