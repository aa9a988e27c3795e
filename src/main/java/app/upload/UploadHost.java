package app.upload;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import app.claim.ClaimContext;
import app.picker.ImagePickerOptions;

/**
 * State of one attachment pick: the hosting activity, the picker options, the camera and gallery
 * intents, and the file a camera shot is written to (savePath, created on first use).
 */
public final class UploadHost {
    public ClaimContext context;
    public ImagePickerOptions setup;
    public File savePath;
    public Intent cameraIntent;
    public Intent galleryIntent;

    /** The camera's output file, in the app's cache directory. */
    public File getPhotoFile() {
        if (savePath == null) {
            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            savePath = new File(dir, "claim_photo_" + System.currentTimeMillis() + ".jpg");
        }
        return savePath;
    }

    public File getCaptureFile() {
        return getPhotoFile();
    }

    public Uri getPhotoUri() {
        return Uri.fromFile(getPhotoFile());
    }
}
