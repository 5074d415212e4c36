// Stand-in for the Android-Image-Cropper library (com.theartofdev.edmodo.cropper); not the real
// library. Written from the app's callers (licence photo pickers). It picks an image and hands
// back a file: Uri of a copy; it does not crop.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Entry point: the intent that starts CropImageActivity, and the reading of its result. */
public final class CropImage {

    /** Intent extra holding the file: Uri of the copied image. */
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    /** A builder for the pick intent; the user picks the image (the app passes a null uri). */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder();
    }

    /** The result carried by CropImageActivity's result intent, or null when there is none. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getParcelableExtra(EXTRA_RESULT);
        return uri == null ? null : new ActivityResult(uri);
    }

    /** Builds the intent that starts CropImageActivity. */
    public static final class ActivityBuilder {

        private ActivityBuilder() {
        }

        public Intent getIntent(Context context) {
            return new Intent(context, CropImageActivity.class);
        }
    }

    /** The outcome of CropImageActivity: the file: Uri of the image copy. */
    public static final class ActivityResult {

        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
