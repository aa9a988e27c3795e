/*
 * A single click listener for every control on the proof upload screen; the int action picks the
 * behaviour, and ProofFragment wires 0 through 6 to its camera, gallery, clear, submit, view, file
 * icon and go-to-claims controls. Actions 0 and 1 start choosing a file, 2 undoes a choice, and 3
 * starts a ProofUploadTask with ids taken from the fragment. Action 6, and any number not listed,
 * falls to the default branch, which navigates to the submit-claim route.
 */
package nortero;

import android.view.View;

import app.attachment.AttachmentPickerDialog;
import app.claims.handler.DoneCallback;
import app.claims.handler.PhotoPickCallback;
import app.picker.ImagePickerOptions;
import routing.Router;
import app.strings.Strings;
import app.assets.BackgroundTask;

import portal.aqua.entities.Proof;
import portal.aqua.portal.MainActivity;

import app.util2.AppUtils;

public final class ClickAction implements View.OnClickListener {

    public final int action;
    public final ProofFragment fragment;

    public ClickAction(ProofFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            default: {
                Router.navigate(fragment, "/claims/submit-claim", null);
                return;
            }
            case 0: {
                ProofFragment owner = fragment;
                // When the permission check fails, the click does nothing further here.
                if (AppUtils.checkCameraPermission(owner.getActivity())) {
                    ImagePickerOptions options = new ImagePickerOptions();
                    options.title = Strings.get("camera");
                    options.message = Strings.get("gallery");
                    options.cancelLabel = Strings.get("cancel");
                    options.maxSize = 3264;
                    options.chooseLabel = Strings.get("sourceSelection");
                    AttachmentPickerDialog dialog = AttachmentPickerDialog.newInstance(options);
                    dialog.hostListener = new DoneCallback(1);
                    // The picked photo is handed back to the owning fragment through this
                    // callback.
                    dialog.host = new PhotoPickCallback(owner, 1);
                    dialog.showFromActivity(owner.getActivity());
                    return;
                }
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) MainActivity.instance;
                // MainActivity.instance may be null, for example while no main activity exists;
                // the tap is then silently ignored.
                if (activity != null) {
                    activity.startFileChooser(new BackgroundTask(8, fragment));
                    return;
                }
                return;
            }
            case 2: {
                ProofFragment owner = fragment;
                // Puts the screen back to its no-file state; clearing selectedFile first lets
                // updateFileInfo show the existing proof's file again and canSubmit recompute
                // without the file.
                owner.previewImage.setImageBitmap(null);
                owner.previewImage.setVisibility(View.GONE);
                owner.removeIcon.setVisibility(View.GONE);
                owner.cameraButton.setVisibility(View.VISIBLE);
                owner.galleryButton.setVisibility(View.VISIBLE);
                owner.clearButton.setVisibility(View.INVISIBLE);
                owner.selectedFile = null;
                owner.updateFileInfo();
                owner.setSubmitEnabled(owner.canSubmit());
                return;
            }
            case 3: {
                ProofFragment fragment = this.fragment;
                // The uploading flag is set in ProofUploadTask.onPreExecute, which runs before
                // execute returns, so a second tap during an upload is dropped.
                if (fragment.canSubmit() && !fragment.uploading) {

                    String selectedId;
                    // A proof whose type cannot be edited keeps its own type id; otherwise the id
                    // comes from the spinner. For a new proof, proof is null so proofId is sent as
                    // null.
                    if (fragment.proof != null && !fragment.proof.isProofTypeEditable()) {
                        Proof currentProof = fragment.proof;
                        selectedId = currentProof != null ? currentProof.getProofTypeId() : null;

                    } else {
                        selectedId = fragment.beneficiarySpinner.getSelectedId();
                    }

                    Proof currentProof = fragment.proof;
                    String proofId = currentProof != null ? currentProof.getProofId() : null;

                    new ProofUploadTask(fragment).execute(new String[]{proofId, selectedId});
                }
                return;
            }
            // Actions 4 and 5 both open the existing proof's file.
            case 4:
                fragment.viewProofImage();
                return;
            case 5:
                fragment.viewProofImage();
                return;
        }
    }
}
