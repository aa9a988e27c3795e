/*
 * Saves a proof for the current user through ContentManager.updateProof, using the proof id and
 * type id passed to execute. The fragment's uploading flag is true from onPreExecute to
 * onPostExecute, which is what ClickAction checks to block repeat submits. On status 200 the
 * cached proof lists are dropped and the edit screen is popped, so ProofListFragment fetches again
 * on resume.
 */
package nortero;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import portal.aqua.rest.ContentManager;

import app.state.AppSession;
import app.scheduling.ClaimSession;
import app.strings.Strings;
import app.biometric.BiometricUtils;

import app.util2.AppUtils;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Sends the selected file as a multipart part named "file" (no file part for a type change alone).
 * The result is a Response, or null when no HTTP response was received.
 */
public final class ProofUploadTask extends AsyncTask {
    public final ProofFragment fragment;

    public ProofUploadTask(ProofFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground(Object[] objects) {
        // params[0] is the proof id, null for a new proof, and params[1] the selected proof type
        // id.
        String[] params = (String[]) objects;

        ProofFragment fragment = this.fragment;
        String proofId = params[0];
        String selectedId = params[1];
        Response response = null;

        try {

            MultipartBody.Builder part = new MultipartBody.Builder();

            if (fragment.selectedFile != null && fragment.selectedFile.isPDF()) {
                // PDF file: send the bytes behind the file Uri
                RequestBody reqBody = RequestBody.create(AppUtils.readUriBytes(fragment.getActivity(), fragment.selectedFile.getTransientFileUri()), MediaType.parse(fragment.selectedFile.getMimeType()));
                part.addFormDataPart("file", fragment.selectedFile.getName(), reqBody);
            } else if (fragment.selectedFile != null) {
                // Bitmap: serialize the Bitmap to byte array
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Other files are re-encoded from the in-memory bitmap as JPEG at quality 0x64,
                // which is 100 on the 0 to 100 scale.
                fragment.selectedFile.getTransientBitmap().compress(Bitmap.CompressFormat.JPEG, 0x64, stream);
                RequestBody reqBody = RequestBody.create(stream.toByteArray(), MediaType.parse(fragment.selectedFile.getMimeType()));
                part.addFormDataPart("file", fragment.selectedFile.getName(), reqBody);
            }

            // With no new file the body is null, so only the type change is sent.
            return ContentManager.getInstance().updateProof(AppSession.userInfo.getEeClId(), proofId, selectedId,
                    fragment.selectedFile != null ? part.build() : null);

        } catch (HttpException httpError) {
            // An HTTP error still carries a response, kept so onPostExecute can act on its status
            // code.
            response = httpError.response();

        } catch (IOException ioError) {
        }

        // Reached only after an HTTP error or an IOException; in the IOException case this is null
        // and shows the generic upload error.
        return response;
    }

    @Override
    public final void onPostExecute(Object value) {
        Response result = (Response) value;
        ProofFragment fragment = this.fragment;
        // Cleared before any branch so the user can submit again after a failure.
        fragment.uploading = false;
        AppUtils.showLoadingDialog(fragment.getActivity(), false);
        if (result != null && result.code() == 200) {
            // Nulling both caches forces the proof list and claim data to be fetched again.
            AppSession.proofs = null;
            ClaimSession.reset();
            ClaimSession.proofs = null;
            fragment.getActivity().getSupportFragmentManager().popBackStack();

        } else if (result != null && result.code() == 432) {
            String title = Strings.get("cannotSave");
            String message = Strings.get("csvInjectionErrorMessage");
            BiometricUtils.showAlert(fragment.getContext(), title, message);

        } else {
            BiometricUtils.showUploadError(result, fragment.getContext());
        }
    }

    @Override
    public final void onPreExecute() {
        ProofFragment fragment = this.fragment;
        // Runs on the main thread before the background work starts, so the flag is set before
        // execute returns.
        fragment.uploading = true;
        AppUtils.showLoadingDialog(fragment.getActivity(), true);
    }
}
