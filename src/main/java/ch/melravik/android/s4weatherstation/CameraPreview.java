package ch.melravik.android.s4weatherstation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import ch.melravik.android.s4weatherstation.helper.FileHelper;
import ch.melravik.android.s4weatherstation.helper.PhotoHandlerCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the camera's preview behind the overlay and takes screenshots: the photo with the overlay
 * drawn over it, saved as one JPEG in the pictures directory.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;
	
	/**
	 * Set while a screenshot is under way, so a second tap takes none. MainActivity clears it once
	 * the user has seen the result.
	 */
	public boolean bIsTakingScreenshot = false;
	
	public CameraPreview(Context context) {
		super(context);
		getHolder().addCallback(this);
	}
	
	public void setAttribs(Camera camera, Activity activity) {
		mCamera = camera;
	}

	/**
	 * The camera gets the surface as its preview display once the surface exists.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	/**
	 * The photo is scaled to the overlay's size and the overlay drawn over it. Without an overlay
	 * bitmap the photo is saved as it is.
	 */
	public void takeScreenshot(final Context context, final Bitmap backBitmap, final PhotoHandlerCallback callback) {
		if (bIsTakingScreenshot) return;
		bIsTakingScreenshot = true;
		
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (backBitmap != null) {
					Bitmap photo = picture;
					picture = Bitmap.createBitmap(backBitmap.getWidth(), backBitmap.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(picture);
					canvas.drawBitmap(photo, null, new Rect(0, 0, picture.getWidth(), picture.getHeight()), null);
					canvas.drawBitmap(backBitmap, 0, 0, null);
				}
				
				File dir = FileHelper.getPicturesDirectory(context);
				dir.mkdirs();
				File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
				try {
					FileOutputStream out = new FileOutputStream(file);
					picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					bIsTakingScreenshot = false;
					return;
				}
				
				camera.startPreview();
				callback.pictureTaken(file.getAbsolutePath(), file);
			}
		});
	}
}
