/*
 * Turns the attachment picker base into a usable dialog: newInstance packs the ImagePickerOptions
 * into the arguments, and showFromActivity shows it through the activity's fragment manager. Both
 * the camera or gallery activity result and the camera permission result arrive here under request
 * code 99. A successful pick hands the returned Intent to a background task, and any other outcome
 * dismisses the dialog.
 */
package app.attachment;

import app.callbacks.BankingCheckTask;

import app.assets.BackgroundTask;

import app.picker.ImagePickerOptions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.media.session.UrlAndViewHelpers;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

public class AttachmentPickerDialog extends AttachmentPickerBase {

    /**
     * The options must be Serializable, since they travel in the arguments Bundle read back in
     * onCreateView.
     */
    public static AttachmentPickerDialog newInstance(ImagePickerOptions setup) {
        // Create an instance of the dialog fragment with its setup
        AttachmentPickerDialog dialog = new AttachmentPickerDialog();
        Bundle args = new Bundle();
        args.putSerializable("SETUP_TAG", setup);
        dialog.setArguments(args);
        // Left null so onCreateView adopts the activity as the result listener when it implements
        // ResultListener.
        dialog.host = null;
        return dialog;
    }


    /**
     * Shows the dialog under the fragment tag "b".
     */
    public final void showFromActivity( FragmentActivity activity) {
        super.show(activity.getSupportFragmentManager(), "b");
    }

    @Override
    public final void onActivityResult( int requestCode,  int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera and gallery both use code 99, so this branch handles them the same way and passes
        // the returned Intent on unchanged.
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                cardView.setVisibility(View.VISIBLE);
                UrlAndViewHelpers.setGone(loadingView, true);
                UrlAndViewHelpers.setGone(contentView, false);

                // The task gets weak references to the picker state and options, so it does not
                // keep them from being collected, and a BankingCheckTask of kind 13 bound to this
                // dialog as its owner.
                BackgroundTask task = new BackgroundTask();
                task.value = new WeakReference<>(pickerState);
                task.extra = new WeakReference<>(setup);
                task.owner = new BankingCheckTask(13, this);
                task.execute(new Intent[] {data});
            } else {
                // Any result other than RESULT_OK, for example the user backing out of the camera,
                // closes the dialog without calling the host.
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult( int requestCode,  String[] permissions,  int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 99) {
            // An empty grantResults array leaves hadAll false, so an interrupted request dismisses
            // the dialog instead of relaunching.
            boolean hadAll = grantResults.length > 0;
            for (int result : grantResults)
                hadAll = hadAll && (result == PackageManager.PERMISSION_GRANTED);

            if (hadAll) {
                prepareViews();

                // Determine whether to immediately go to camera or gallery
                int cameraIndex = -1;
                // launchCamera asks only for CAMERA, so after its request this finds index 0 and
                // reopens the camera. The gallery is chosen only when CAMERA is absent from the
                // list.
                for (int i = 0 ; i < permissions.length ; i++) {
                    if (permissions[i].equals(Manifest.permission.CAMERA)) {
                        cameraIndex = i;
                        break;
                    }
                }
                if (cameraIndex == -1)
                    launchGallery();
                else
                    launchCamera();
            } else {
                // The dialog is dismissed before the flag is written, so a denial always ends this
                // picker.
                dismissAllowingStateLoss();
                // The flag read by AttachmentPickerBase.onCreateView is only recorded when more
                // than one result came back.
                if (grantResults.length > 1) {
                    Activity activity = getActivity();
                    SharedPreferences prefs = activity.getSharedPreferences("testing", Context.MODE_PRIVATE);
                    // commit writes synchronously, so the flag is already stored when the next
                    // picker checks it.
                    prefs.edit().putBoolean("ASKED_FOR_PERMISSION", true).commit();
                }
            }
        }
    }
}
