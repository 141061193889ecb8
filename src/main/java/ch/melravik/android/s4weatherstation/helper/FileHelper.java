package ch.melravik.android.s4weatherstation.helper;

import android.content.Context;
import android.os.Environment;

import ch.melravik.android.s4weatherstation.R;

import java.io.File;

public class FileHelper {

    /**
     * Create a path where we will place our picture in the user's
     * public pictures directory.
     *
     * @param context   Context
     * @return          The directory object to save to
     */
    public static File getPicturesDirectory(final Context context) {
        // Returns a subfolder of the public Pictures directory. The directory is not created here.
        File sdDir = android.os.Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        return new File(sdDir, context.getString(R.string.picture_dir));
    }

}
