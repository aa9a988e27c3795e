/*
 * Handles an image returned by the picker for one of two screens, chosen by kind: 0 for
 * ClaimPhotosFragment and anything else for ProofFragment. In both branches, a null bitmap or a
 * file over the size limit resets the screen to its pick buttons. An accepted image is shown in
 * the preview, the remove or clear button appears, and the bitmap becomes the screen's pending
 * asset. The proof branch also refreshes its file info and submit state after every outcome.
 */
package app.claims.handler;

import android.content.res.AssetFileDescriptor;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.FileNotFoundException;
import java.io.IOException;

import app.biometric.BiometricUtils;
import app.listeners.ResultListener;
import app.media.ImageData;
import app.util2.AppUtils;
import nortero.ProofFragment;

// receives the picked image and shows it, or rejects it when the file is too big
public final class PhotoPickCallback implements ResultListener {
    public final int kind;
    /**
     * Stored as a plain Fragment and cast in onResult, so kind must match the real fragment type
     * or the cast throws ClassCastException.
     */
    public final Fragment fragment;


    public PhotoPickCallback(Fragment f, int kind){
        this.kind = kind;
        fragment = f;

    }

    @Override
    public final void onResult(ImageData imageData) {

        // Case that the bitmap is empty 
        switch(kind){
            case 0:{
                ClaimPhotosFragment fragment = (ClaimPhotosFragment) this.fragment;
                // When no bitmap is returned, the pick buttons come back and selectedAsset is left
                // as it was.
                if (imageData.bitmap == null) {
                    ClaimPhotosFragment.removeButton.setVisibility(View.INVISIBLE);
                    ClaimPhotosFragment.pickPhotoButton.setVisibility(View.VISIBLE);
                    ClaimPhotosFragment.pickFileButton.setVisibility(View.VISIBLE);
                    fragment.photoPreview.setVisibility(View.GONE);
                } else {
                    // checking if the photo is too big, if it's over 10MB 

                    boolean failSize = false;
                    // The size comes from an asset file descriptor for the image URI, which
                    // try-with-resources closes.
                    try (AssetFileDescriptor afd = fragment.getContext().getContentResolver().openAssetFileDescriptor(imageData.uri, "r")) {
                        // The comparison is strictly greater, so a file exactly 10484736 bytes
                        // long is accepted.
                        if (afd.getLength() > 10484736L) {
                            failSize = true;
                        }
                    } catch (IOException ex) {
                        // If the size cannot be read, failSize stays false and the image is
                        // accepted.
                        ex.printStackTrace();
                    }

                    // A rejected image leaves selectedAsset unchanged, so an earlier pick would
                    // remain pending.
                    if (failSize) {
                        ClaimPhotosFragment.removeButton.setVisibility(View.INVISIBLE);
                        ClaimPhotosFragment.pickPhotoButton.setVisibility(View.VISIBLE);
                        ClaimPhotosFragment.pickFileButton.setVisibility(View.VISIBLE);
                        fragment.photoPreview.setVisibility(View.GONE);
                        BiometricUtils.showAlert(fragment.getContext(), app.strings.Strings.get("cannotSave"), app.strings.Strings.get("fileTooBigBlurb"));
                        return;
                    }


                    // displays the bitmap
                    ClaimPhotosFragment.removeButton.setVisibility(View.VISIBLE);
                    ClaimPhotosFragment.pickPhotoButton.setVisibility(View.GONE);
                    ClaimPhotosFragment.pickFileButton.setVisibility(View.GONE);
                    fragment.photoPreview.setVisibility(View.VISIBLE);
                    fragment.photoPreview.setImageBitmap(imageData.bitmap);

                    // The asset is built from the bitmap alone; the URI served only for the size
                    // check.
                    fragment.selectedAsset = AppUtils.createPhotoAsset(imageData.bitmap);
                }
                break;
            }

            default:{
                // Follows the same flow as kind 0, using ProofFragment's view and field names.
                ProofFragment fragment = (ProofFragment) this.fragment;


                if (imageData.bitmap == null) {
                    fragment.clearButton.setVisibility(View.INVISIBLE);
                    fragment.cameraButton.setVisibility(View.VISIBLE);
                    fragment.galleryButton.setVisibility(View.VISIBLE);
                    fragment.previewImage.setVisibility(View.GONE);
                } else {
                    // checking if the photo is too big, if it's over 10MB 

                    boolean failSize = false;
                    try (AssetFileDescriptor afd = fragment.getContext().getContentResolver().openAssetFileDescriptor(imageData.uri, "r")) {
                        if (afd.getLength() > 10484736L) {
                            failSize = true;
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    if (failSize) {
                        fragment.clearButton.setVisibility(View.INVISIBLE);
                        fragment.cameraButton.setVisibility(View.VISIBLE);
                        fragment.galleryButton.setVisibility(View.VISIBLE);
                        fragment.previewImage.setVisibility(View.GONE);
                        BiometricUtils.showAlert(fragment.getContext(), app.strings.Strings.get("cannotSave"), app.strings.Strings.get("fileTooBigBlurb"));

                        // Refreshes file info and the submit state before the early return,
                        // mirroring the end of the branch.
                        fragment.updateFileInfo();
                        fragment.setSubmitEnabled(fragment.canSubmit());
                        return;

                    }


                    // displays the bitmap
                    fragment.clearButton.setVisibility(View.VISIBLE);
                    fragment.cameraButton.setVisibility(View.GONE);
                    fragment.galleryButton.setVisibility(View.GONE);
                    fragment.previewImage.setVisibility(View.VISIBLE);
                    fragment.previewImage.setImageBitmap(imageData.bitmap);

                    fragment.selectedFile = AppUtils.createPhotoAsset(imageData.bitmap);
                }
                // Reached on both the empty-bitmap and the accepted paths, so the submit state
                // tracks canSubmit whatever the outcome.
                fragment.updateFileInfo();
                fragment.setSubmitEnabled(fragment.canSubmit());

            }
        }
    }
}
