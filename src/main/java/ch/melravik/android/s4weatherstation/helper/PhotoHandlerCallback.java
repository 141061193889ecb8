package ch.melravik.android.s4weatherstation.helper;

import java.io.File;

/**
 * Receives the image type and the picture file.
 */
public interface PhotoHandlerCallback {

    void pictureTaken(String imgTyp, File pictureFile);

}
