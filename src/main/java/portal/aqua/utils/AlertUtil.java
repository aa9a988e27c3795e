/*
 * Shows alert dialogs, an image preview gated by a loading screen, and yes/no confirmations, with
 * button and fallback text taken from Loc. showServerError chooses its message in three tiers
 * under the "cannotSave" title. First comes a localized label mapped from the response's
 * api_error_code, then the message extracted by ErrorMessage, then a generic server-error text.
 * showConfirmation reports the chosen button through ConfirmationCallbackInterface.
 */
package portal.aqua.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

import aqua.portal.grouphealth.ca.R;

import com.squareup.picasso.Callback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import portal.aqua.entities.ErrorMessage;
import portal.aqua.portal.App;
import portal.aqua.utils.dictionary.Loc;

import retrofit2.Response;

public class AlertUtil {
    public static void show(String title, String message, Context activity) {

        // A null context returns without showing anything, so callers whose screen has gone away
        // do not crash here.
        if (activity == null) {
            return;
        }

        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
        builder1.setTitle(title);
        builder1.setMessage(message);
        // A null listener means the OK button only dismisses the dialog.
        builder1.setPositiveButton(
                Loc.get("ok"),
                null);

        builder1.show();
    }

    public static void showGenericSaveError(Context activity) {
        show(Loc.get("cannotSave"), Loc.get("generalValidationBlurb"), activity);
    }

    public static void showServerError(Response errorResponse, Context activity) {
        String message;
        if (errorResponse != null) {
            // Codes without a known label fall through to the ErrorMessage text rather than
            // stopping here.
            String apiErrorCode = getApiErrorCodeFromResponse(errorResponse);
            if (apiErrorCode != null) {
                String localizationApiErrorLabel = labelForApiErrorCode(apiErrorCode);
                if (localizationApiErrorLabel != null) {
                    message = Loc.get(localizationApiErrorLabel);
                    show(Loc.get("cannotSave"), message, activity);
                    return;

                }
            }

            // Reached when the code is missing, unparsable or unmapped; a null or empty message
            // drops to the generic text below.
            ErrorMessage errorMessage = new ErrorMessage(errorResponse);
            message = errorMessage.getMessage();
            if (message != null && !message.isEmpty()) {
                show(Loc.get("cannotSave"), message, activity);
                return;
            }
        }
        show(Loc.get("cannotSave"), Loc.get("internalServerErrorBlurb"), activity);

    }

    /**
     * Reads the error body as a JSON object. A read failure, a non-JSON body or a missing
     * "api_error_code" prints the trace and returns null.
     */
    private static String getApiErrorCodeFromResponse(Response errorResponse) {
        try {
            JSONObject jsonObject = new JSONObject(errorResponse.errorBody().string());
            String apiErrorCode = jsonObject.getString("api_error_code");
            return apiErrorCode;
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps several codes onto shared labels; for example, "VIRUS_FOUND" and "UPLOAD_FAILED" both
     * give "fileErrorForOtherProofs". Any other code returns null. The switch needs a non-null
     * code, which the caller checks.
     */
    private static String labelForApiErrorCode(String apiErrorCode) {
        switch (apiErrorCode) {
            case "PDF_PASSWORD_PROTECTED":
            case "EXCEL_PASSWORD_PROTECTED":
                return "fileErrorForPasswordProtectedProofs";
            case "ILLEGAL_MIMETYPE":
                return "fileErrorForWrongFileTypeProofs";
            case "UPLOAD_FAILED":
            case "VIRUS_FOUND":
            case "SAFETY_CHECK_FAILED":
                return "fileErrorForOtherProofs";
        }
        return null;
    }

    public static void showImageAsset(String url, Activity activity) {

        final Dialog nagDialog = new Dialog(activity);
        nagDialog.setCancelable(true);

        nagDialog.setContentView(R.layout.photo_claim_dialog);
        ImageView ivPreview = (ImageView)nagDialog.findViewById(R.id.iv_preview_image);
        // The loading screen stays up until Picasso reports success or failure, and the dialog is
        // shown only once the image is in place.
        Utils.addLoadingScreen(activity,true);
        // A target height of 0 makes Picasso scale the height to keep the aspect ratio at 800
        // pixels wide.
        MyPicasso.getPicasso().load(url).resize(800, 0).into(ivPreview, new Callback() {
            @Override
            public void onSuccess() {
                // Any exception from hiding the loader or showing the dialog, for example after
                // the activity has closed, is swallowed.
                try {
                    Utils.addLoadingScreen(activity, false);
                    nagDialog.show();
                }

                catch (Exception e) {
                }

            }

            @Override
            public void onError() { // Loading failed
                Utils.addLoadingScreen(activity,false);
                // The toast uses the application context, so it does not depend on the activity
                // still existing.
                Toast.makeText(App.getContext(), Loc.get("tryAgain"), Toast.LENGTH_LONG).show();
                try {
                    nagDialog.dismiss();
                }
                catch(Exception e) {}
            }
        });
    }



    public static void showConfirmation(Activity activity, String message, final ConfirmationCallbackInterface confirmationCallbackInterface){

        // Shows no title and uses localized yes/no labels.
        showConfirmation(activity, message, null, Loc.get("yes"), Loc.get("no"), confirmationCallbackInterface);
    }

    public static void showConfirmation(Activity activity, String message, String title, String yesMessage, String noMessage, final ConfirmationCallbackInterface confirmationCallbackInterface){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);

        // Set up the buttons
        builder.setPositiveButton(yesMessage, (dialog, which) -> {
            dialog.dismiss();
            confirmationCallbackInterface.resolved(true);
        });
        builder.setNegativeButton(noMessage, (dialog, which) -> {
            dialog.dismiss();
            confirmationCallbackInterface.resolved(false);
        });


        builder.show();
    }

    /**
     * Receives true for the positive button and false for the negative one.
     */
    public interface ConfirmationCallbackInterface{

        void resolved(boolean isYes);
    }


}
