package com.valmerio.app.util;

import android.net.Uri;

/**
 * Names the camera's temporary photo in the app's internal files directory
 * (FragmentBellyGallaryImagePicker.TEMP_PHOTO_FILE_NAME), used when external storage is not mounted.
 */
public class InternalStorageContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.valmerio.app.internalstorage/ValmeRio.jpg");
}
