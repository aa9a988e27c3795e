package app.claims.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import portal.aqua.entities.Asset;
import portal.aqua.rest.ContentManager;

import retrofit2.HttpException;
import retrofit2.Response;

import app.biometric.BiometricUtils;
import app.state.AppSession;
import app.util2.AppUtils;

/**
 * Uploads fragment.selectedAsset as the multipart part "file" to claim fragment.claimId.
 * onPostExecute receives a Response or null.
 */
public final class DocumentUploadTask extends AsyncTask {

    public final ClaimPhotosFragment fragment;

    public DocumentUploadTask(ClaimPhotosFragment fragment){
        this.fragment = fragment;
    }


    @Override
    // Background task, tries to send a photo to the server, if all is well return the response
    public final Object doInBackground(Object[] array) {
        // The parameters are unused, and callers pass an empty array.
        String[] voids = (String[])array;
        ClaimPhotosFragment fragment = this.fragment;
        MultipartBody.Builder bodyBuilder;

        try {
            bodyBuilder = new MultipartBody.Builder();
            // Must be non-null. PhotoFragmentClickListener only executes this task after
            // selectedAsset was set.
            Asset asset = fragment.selectedAsset;
            String id = fragment.claimId;

            // checking if it is a pdf to send in a pdf
            if(asset.isPDF()){
                byte[] fileData = AppUtils.readUriBytes(fragment.getActivity(), asset.getTransientFileUri());
                RequestBody body = RequestBody.create(fileData,MediaType.parse(asset.getMimeType()));
                bodyBuilder.addFormDataPart("file", asset.getName(), body);
            }// otherwise send the bitmap
            else{
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Quality 100 is the maximum JPEG quality, so re-encoding loses as little as
                // possible.
                asset.getTransientBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
                RequestBody reqBody = RequestBody.create( out.toByteArray(),MediaType.parse(asset.getMimeType()));
                bodyBuilder.addFormDataPart("file", asset.getName(), reqBody);
            }

            if (fragment.receipt) {
                return ContentManager.getInstance().setReceipt(AppSession.userInfo.getEeClId(), id, bodyBuilder.build()); // upload as receipt
            } else {
                return ContentManager.getInstance().uploadDocumentToClaim(AppSession.userInfo.getEeClId(), id, bodyBuilder.build()); // upload as a regular claim
            }
        } catch (HttpException exception) {
            exception.printStackTrace(); // logs the error and returns the error response
            // HTTP errors still yield a Response, so onPostExecute can show a status-specific
            // message.
            return exception.response();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        // On IOException, null is returned. onPostExecute then hides the loading dialog and shows
        // an error alert.
        return null;
    }
    @Override
    public final void onPostExecute(Object object) {
        Response response = (Response) object;
        ClaimPhotosFragment fragment = this.fragment;
        // Cleared before any result check, so submit works again whatever the outcome.
        fragment.uploading = false;
        AppUtils.showLoadingDialog(fragment.getActivity(), false);

        // Only 201 counts as success. A 200 or any other code takes the error path.
        if (response != null && response.code() == (int) 201) {
            // the document was uploaded, go back to the previous fragment
            try {
                // Any exception from this fragment manager call is swallowed after a successful
                // upload.
                fragment.getActivity().getSupportFragmentManager().popBackStack();
            } catch (Exception exe) {
                System.out.println("I was not in the claimHistory");
            }


        } else {
            // alert the user that there was an error while uploading the picture
            if (response != null && response.code() == (int) 432) {
                String err = app.strings.Strings.get("cannotSave");
                String con = app.strings.Strings.get("csvInjectionErrorMessage");
                Context context = fragment.getContext();


                BiometricUtils.showAlert(context, err, con);
                return;

            } else {
                BiometricUtils.showUploadError(response, fragment.getContext());
            }
        }
    }

    @Override
    public final void onPreExecute() {
        ClaimPhotosFragment fragment = this.fragment;
        // Set on the main thread before the background work starts, which blocks a second submit.
        fragment.uploading = true;
        AppUtils.showLoadingDialog(fragment.getActivity(), true); // basic loading dialog is put up
    }

    @Override
    public final void onProgressUpdate(Object[] object){
        Void[] unused = (Void[])object;
    }
}
