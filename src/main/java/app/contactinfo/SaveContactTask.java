/*
 * Saves contact details off the main thread while a loading dialog is shown on the claim host
 * activity. doInBackground can first set the profile's message notification type to "NONE". It
 * then sends the contact and yields either the call's result or the HTTP status of a failed call.
 * onPostExecute hides the dialog and chooses navigation or an error alert from that status.
 */
package app.contactinfo;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;

import adjudication.ClaimSubmitFragment;

import app.biometric.BiometricUtils;

import app.state.AppSession;

import app.strings.Strings;

import app.util2.AppUtils;

import portal.aqua.entities.Contact;
import portal.aqua.entities.ProfilePreferences;
import portal.aqua.rest.ContentManager;

import retrofit2.HttpException;

public final class SaveContactTask extends AsyncTask {
    public final ContactInfoFragment fragment;

    public boolean saveProfile;

    public SaveContactTask(ContactInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Object result;
        // The cast holds because ContactInfoFragment passes a Contact[] as the varargs array.
        Contact[] contacts = (Contact[]) params;
        ContentManager manager = new ContentManager();
        if (saveProfile) {
            ProfilePreferences prefs = new ProfilePreferences();
            prefs.setMessagesNotificationTypeId("NONE");
            // An IOException here is ignored, so the contact update below still runs and the
            // session preferences keep their old value.
            try {
                prefs = (ProfilePreferences) manager.updateProfilePreferences(
                        AppSession.userInfo.getEeClId(), prefs).body();
                AppSession.profilePreferences = prefs;
            } catch (IOException e) {
            }
        }

        try {
            result = manager.updateContactInfo(AppSession.userInfo.getEeClId(), contacts[0]);
        } catch (HttpException ex) {
            ex.printStackTrace();
            // HTTP errors become their status code, so onPostExecute can branch on it like a
            // normal result.
            result = Integer.valueOf(ex.code());
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object result) {
        // The result must be an Integer status and is unboxed for the comparisons. 200 navigates,
        // 432 shows the special-character alert, and any other code shows the generic upload
        // error.
        Integer code = (Integer) result;
        boolean visible = false;
        AppUtils.showLoadingDialog(ClaimSubmitFragment.hostActivity, visible);
        if (code == HttpURLConnection.HTTP_OK) {
            AppSession.cachedEntries.clear();
            AppSession.cachedItems.clear();
            fragment.navigateAfterSave();
        } else {
            // 432: the input was rejected as a possible CSV injection
            if (code == 432) {
                String cannotSave = Strings.get("cannotSave");
                String hasSpecialCharacter = Strings.get("csvInjectionErrorMessage");
                BiometricUtils.showAlert(fragment.getContext(), cannotSave, hasSpecialCharacter);
            } else {
                BiometricUtils.showUploadError(null, fragment.getContext());
            }
        }
    }

    @Override
    public final void onPreExecute() {
        AppUtils.showLoadingDialog(ClaimSubmitFragment.hostActivity, true);
    }
}
