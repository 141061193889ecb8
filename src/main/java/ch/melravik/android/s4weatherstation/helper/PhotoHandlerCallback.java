package ch.melravik.android.s4weatherstation.helper;

import java.io.File;

/**
 * Receives the saved picture's path and file.
 */
public interface PhotoHandlerCallback {

    void pictureTaken(String picturePath, File pictureFile);

}
