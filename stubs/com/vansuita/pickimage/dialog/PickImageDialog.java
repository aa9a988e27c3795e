/*
 * Stand-in for the PickImage library (com.vansuita.pickimage), which no Maven registry serves:
 * only the members this app calls, in own code.
 */
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickCancel;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.InputStream;

/**
 * Asks for the source (camera or gallery), starts the matching system activity, and hands the
 * picked image to the IPickResult; cancelling calls the IPickCancel. The camera writes its photo to
 * a file of the app's cache (passed as a file:// uri in EXTRA_OUTPUT), which is handed back like a
 * gallery pick.
 */
public class PickImageDialog extends DialogFragment {
    private static final int REQUEST_CAMERA = 7101;
    private static final int REQUEST_GALLERY = 7102;

    private PickSetup setup = new PickSetup();
    private IPickResult onPickResult;
    private IPickCancel onPickCancel;
    private File cameraFile;

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        dialog.setup = setup;
        return dialog;
    }

    public PickImageDialog setOnPickResult(IPickResult listener) {
        this.onPickResult = listener;
        return this;
    }

    public PickImageDialog setOnPickCancel(IPickCancel listener) {
        this.onPickCancel = listener;
        return this;
    }

    public PickImageDialog show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), "PickImageDialog");
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(setup.title);
        builder.setItems(new CharSequence[]{setup.cameraButtonText, setup.galleryButtonText}, null);
        builder.setNegativeButton(setup.cancelText, (dialog, which) -> cancelled());
        AlertDialog dialog = builder.create();
        // A tapped source keeps the dialog, and so this fragment, until the picked result is handed back.
        dialog.setOnShowListener(shown -> dialog.getListView().setOnItemClickListener((list, item, which, id) -> {
            Intent intent = which == 0 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraOutput())
                    : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, which == 0 ? REQUEST_CAMERA : REQUEST_GALLERY);
        }));
        return dialog;
    }

    private Uri cameraOutput() {
        cameraFile = new File(requireContext().getCacheDir(), "camera-" + System.currentTimeMillis() + ".jpg");
        return Uri.fromFile(cameraFile);
    }

    private void cancelled() {
        if (onPickCancel != null) {
            onPickCancel.onCancelClick();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || (data == null && requestCode != REQUEST_CAMERA)) {
            cancelled();
            return;
        }
        Bitmap bitmap = null;
        Uri uri = requestCode == REQUEST_CAMERA ? Uri.fromFile(cameraFile) : data.getData();
        Exception error = null;
        try {
            if (uri != null) {
                try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            bitmap = scaled(bitmap);
        } catch (Exception e) {
            error = e;
        }
        if (onPickResult != null) {
            onPickResult.onPickResult(new PickResult(bitmap, uri, error));
        }
        dismissAllowingStateLoss();
    }

    private Bitmap scaled(Bitmap bitmap) {
        if (bitmap == null || setup.maxSize <= 0) {
            return bitmap;
        }
        int largest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (largest <= setup.maxSize) {
            return bitmap;
        }
        float ratio = setup.maxSize / (float) largest;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
    }
}
