/*
 * Stand-in for the PhotoPicker library's PhotoPickerIntent, written from the app's calls:
 * PhotoPickerIntent.setPhotoCount(Intent, int) and PhotoPickerIntent.setShowCamera(Intent,
 * boolean). They put the extras "MAX_COUNT" (int) and "SHOW_CAMERA" (boolean) that
 * me.iwf.photopicker.PhotoPickerActivity reads.
 */
package me.iwf.photopicker.utils;

import android.content.Intent;

public class PhotoPickerIntent {

    public static void setPhotoCount(Intent intent, int photoCount) {
        intent.putExtra("MAX_COUNT", photoCount);
    }

    public static void setShowCamera(Intent intent, boolean showCamera) {
        intent.putExtra("SHOW_CAMERA", showCamera);
    }
}
