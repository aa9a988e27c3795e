/*
 * Dispatches the four buttons of ClaimPhotosFragment by an action code fixed at construction: 0 is
 * submit, 1 is camera or gallery pick, 2 is file pick, and anything else is remove. Submit checks
 * that an asset is selected, asks the server whether the claim is editable, then starts
 * DocumentUploadTask, which reads selectedAsset and claimId from the same fragment. The pick paths
 * hand the fragment to callbacks that can fill selectedAsset later, and remove clears it. The
 * fragment's fields are therefore the state that all paths share.
 */
package app.claims.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import portal.aqua.entities.ClaimProperties;
import portal.aqua.portal.MainActivity;
import portal.aqua.rest.ContentManager;

import app.assets.BackgroundTask;
import app.assets.DialogButtonListener;
import app.attachment.AttachmentPickerDialog;
import app.picker.ImagePickerOptions;
import app.state.AppSession;
import app.util2.AppUtils;
import dialogs.OkButtonListener;
import solver.TextJoiner;

public final class PhotoFragmentClickListener implements View.OnClickListener {
    /**
     * Set per button in onCreateView; any value other than 0, 1 or 2 behaves as remove.
     */
    public final int action;
    public final ClaimPhotosFragment fragment;


    public PhotoFragmentClickListener(ClaimPhotosFragment fragment, int action){
        this.action = action;
        this.fragment = fragment;
    }

    // handles the submit, pick photo, pick file and remove buttons of the fragment
    // on submit, shows an alert if there is nothing to upload, otherwise uploads the document
    @Override
    public final void onClick(View view) {
        switch(action) {
            case 0: {
                String errorMessage;
                boolean errorFree;
                // The only check is for a missing asset. The message is wrapped in newlines so it
                // stands apart from the blurb appended below.
                if (fragment.selectedAsset == null) {
                    errorFree = false;
                    String errorMessage1 = "\n" + app.strings.Strings.get("selectPhoto") + "  \n";

                    errorMessage = errorMessage1;
                } else {
                    errorFree = true;
                    errorMessage = "";
                }

                {
                    if (!errorFree) {
                        // Joins the error text and the general validation blurb with a blank line
                        // between them.
                        String content1 = TextJoiner.join(errorMessage, "\n\n").append(app.strings.Strings.get("generalValidationBlurb")).toString();
                        String title1 = app.strings.Strings.get("sorry");
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                        builder.setTitle(title1);
                        builder.setPositiveButton(app.strings.Strings.get("ok"), new OkButtonListener(fragment));
                        builder.setOnDismissListener(new EmptyDismissListener());
                        // Not cancelable, so this dialog closes only through its OK button.
                        builder.setCancelable(false);
                        builder.setMessage(content1);
                        builder.show();

                    }
                }
                // Repeats the null check behind errorFree; both must hold before anything is sent.
                if (errorFree && fragment.selectedAsset != null) {
                    // The task sets uploading in onPreExecute and clears it in onPostExecute, so a
                    // second tap during an upload does nothing.
                    if (!fragment.uploading) {
                        ClaimProperties claimProperties = null;

                        try {
                            // The claim properties are fetched synchronously inside the click. A
                            // failed request counts as not editable.
                            claimProperties = ContentManager.getInstance().getClaimProperties(AppSession.userInfo.getEeClId(), fragment.claimId);
                        } catch (IOException exc) {
                            claimProperties = null;
                        }
                        // A null result and a false editable flag both lead to the retry alert; a
                        // network failure, for example, ends up here.
                        if (claimProperties == null ? false : claimProperties.getClaimEditable().booleanValue()) {
                            // start uploading the document
                            DocumentUploadTask uploadTask = new DocumentUploadTask(fragment);
                            uploadTask.execute(new String[0]);
                        }
                        else{
                            String err = app.strings.Strings.get("sorryTryAgain");
                            Activity act = fragment.getActivity();
                            DialogButtonListener listener = new DialogButtonListener(1, fragment);
                            // The alert is skipped when the fragment has no activity or the
                            // activity is finishing, so the tap then has no visible effect.
                            if (act != null && !act.isFinishing()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                                builder.setTitle(null);
                                builder.setMessage(err);
                                builder.setPositiveButton(app.strings.Strings.get("ok"), listener);
                                builder.setCancelable(false);
                                builder.show();
                            }
                        }
                    }
                }
                break;
            }
            case 1: {
                Fragment frag = fragment;
                // If the camera permission check fails, no picker is shown.
                if(AppUtils.checkCameraPermission(frag.getActivity())) {
                    // configure the image picker dialog with localized labels
                    ImagePickerOptions options = new ImagePickerOptions();
                    options.title = app.strings.Strings.get("camera");
                    options.message = app.strings.Strings.get("gallery");
                    options.cancelLabel = app.strings.Strings.get("cancel");
                    options.maxSize = 3264;
                    options.chooseLabel = app.strings.Strings.get("sourceSelection");
                    AttachmentPickerDialog photoChooser = AttachmentPickerDialog.newInstance(options);
                    // DoneCallback with index 0 runs an empty completion step.
                    photoChooser.hostListener = new DoneCallback(0);
                    // callback to execute with the selected image
                    photoChooser.host = new PhotoPickCallback(frag, 0);
                    // PhotoPickCallback kind 0 casts the fragment back to ClaimPhotosFragment and
                    // stores an accepted image as selectedAsset.
                    photoChooser.showFromActivity(frag.getActivity());
                }
                break;
            }
            case 2: {
                // open document picker

                MainActivity acti = MainActivity.instance;
                // instance can be null, and then the tap does nothing.
                if (acti != null) {
                    // The fragment is wrapped in a BackgroundTask with mode 1, and that task is
                    // handed to the activity's file chooser.
                    final BackgroundTask task = new BackgroundTask(1, fragment);
                    acti.startFileChooser(task);

                }
                break;
            }
            // Remove restores the pick buttons and hides the preview, the camera label and the
            // remove button. Clearing selectedAsset makes the next submit fail validation.
            default: {
                fragment.photoPreview.setImageBitmap(null);
                fragment.photoPreview.setVisibility(View.GONE);
                fragment.cameraIconLabel.setVisibility(View.GONE);
                // These are static fields, so they hold the views of whichever fragment ran
                // onCreateView most recently.
                ClaimPhotosFragment.pickPhotoButton.setVisibility(View.VISIBLE);
                ClaimPhotosFragment.pickFileButton.setVisibility(View.VISIBLE);
                ClaimPhotosFragment.removeButton.setVisibility(View.INVISIBLE);
                fragment.selectedAsset = null;
                break;
            }
        }
    }
}
