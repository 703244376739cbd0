// Stand-in for android-crop's Crop builder: the intent for CropImageActivity.
package com.soundcloud.android.crop;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class Crop {

    /** The request code the crop screen is started with. */
    public static final int REQUEST_CROP = 6709;
    /** The result code for a failure; the extra "error" holds the Throwable. */
    public static final int RESULT_ERROR = 404;

    /** The crop intent: the source image as data, the destination in the extra "output". */
    public final Intent cropIntent = new Intent();

    public Crop(Uri source, Uri destination) {
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }
}
