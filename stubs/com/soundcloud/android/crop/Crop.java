// Stand-in for android-crop's Crop builder: the intent for CropImageActivity.
package com.soundcloud.android.crop;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class Crop {

    /** The crop intent: the source image as data, the destination in the extra "output". */
    public final Intent a = new Intent();

    public Crop(Uri source, Uri destination) {
        a.setData(source);
        a.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }
}
