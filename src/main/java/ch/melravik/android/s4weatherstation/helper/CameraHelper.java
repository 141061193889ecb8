package ch.melravik.android.s4weatherstation.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.util.List;

/**
 * Helpers for the legacy android.hardware.Camera API.
 */
public class CameraHelper {

    /** Check if this device has a camera */
    @SuppressWarnings("deprecation")
    public static boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }


    /** A safe way to get an instance of the Camera object. */
    public static Camera getCameraInstance(Context context){
        // Stays null if open fails. The context must be able to show an AlertDialog.
        Camera c = null;

        try {
            // Camera.open() returns null without a back-facing camera. The next call then throws,
            // and the dialog below is shown.
            c = Camera.open(); // attempt to get a Camera instance

            Camera.Parameters params = c.getParameters();
            List<Camera.Size> sizes = params.getSupportedPictureSizes();
            List<Camera.Size> sizesPreview = params.getSupportedPreviewSizes();
            // Takes the first list entry; the list is not sorted here.
            if (sizes.size() > 0){
                // use the first supported picture size
                params.setPictureSize(sizes.get(0).width, sizes.get(0).height);
            }
            if (sizesPreview.size() > 0){
                params.setPreviewSize(sizesPreview.get(0).width, sizesPreview.get(0).height);
            }
            // If this or an earlier parameter step throws, the dialog still shows but the opened
            // camera is returned.
            c.setParameters(params);
        } catch(Exception e){
            // Camera is not available (in use or does not exist)
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

            // set title
            alertDialogBuilder.setTitle("Camera error");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Failed to open camera, maybe an other app is using it!")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {}
                            }
                    );

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();
        }

        return c; // returns null if camera is unavailable
    }

}
