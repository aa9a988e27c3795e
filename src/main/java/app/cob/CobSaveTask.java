/*
 * Runs the COB form's network work off the main thread in one of two modes, showing a loading
 * dialog before and hiding it after. Mode 0 fills the session caches of COB types and dependents
 * and then binds the form. Any other mode sends one COB update and, on success, leaves the form.
 */
package app.cob;

import android.os.AsyncTask;

import app.biometric.BiometricUtils;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

import java.io.IOException;

import portal.aqua.entities.COB;
import portal.aqua.rest.ContentManager;

import retrofit2.HttpException;
import retrofit2.Response;

public final class CobSaveTask extends AsyncTask {
    public final CobFormFragment fragment;

    // 0 loads COB types and dependents, anything else saves the COB passed in
    public final int mode;

    public CobSaveTask(CobFormFragment fragment, int mode) {
        super();
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object doInBackground(Object[] inTaskArray) {
        switch (mode) {
            case 0: {
                // AppSession.userInfo must already be set.
                String clientId = AppSession.userInfo.getEeClId();
                ContentManager manager = new ContentManager();
                // Session caches are fetched only while null. Fetch errors leave them null;
                // bindCob still runs and an error is shown.
                boolean loaded = true;
                if (AppSession.cobTypes == null) {
                    try {
                        AppSession.cobTypes = manager.getCoordOfBenefitsCOBTypes(clientId);
                    } catch (Exception exception) {
                        loaded = false;
                    }
                }
                // Dependents are fetched only for an editable form, which matches the check in
                // CobFormFragment.onCreateView.
                if (fragment.editable && AppSession.cobDependents == null)
                    try {
                        AppSession.cobDependents = manager.getCoordOfBenefitsDependents(clientId);
                    } catch (Exception exception) {
                        loaded = false;
                    }
                // onPostExecute shows an error when this result is false.
                return Boolean.valueOf(loaded);
            }
            default:
                try {
                    String clientId = AppSession.userInfo.getEeClId();
                    ContentManager manager = new ContentManager();
                    // The COB is the first element of the array CobClickListener passes. An
                    // HttpException is turned into its Response and an IOException into null, so
                    // onPostExecute can sort both.
                    return manager.updateCoordOfBenefits(clientId, ((COB[]) inTaskArray)[0]);
                } catch (HttpException e) {
                    return e.response();
                } catch (IOException e) {
                    return null;
                }
        }
    }

    @Override
    public final void onPostExecute(Object inResult) {
        Response response;
        switch (mode) {
            case 0:
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                fragment.bindCob();
                // Only a result of Boolean.TRUE counts as loaded. The form is still bound first,
                // so whatever did load is shown.
                if (!Boolean.TRUE.equals(inResult)) {
                    BiometricUtils.showUploadError(null, fragment.getContext());
                }
                break;
            default:
                response = (Response) inResult;
                // The cached list is cleared on every save result, so CobListFragment.onResume
                // fetches it again.
                AppSession.cobList = null;
                AppUtils.showLoadingDialog(fragment.getActivity(), false);
                // Status 200 closes the form, 432 shows the cannot-save alert and 422 goes to
                // showApiError. Any other status, or a null response, goes to showUploadError; for
                // example, a network failure gives null and lands in the last branch.
                if (response != null && response.code() == 200) {
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                } else if (response != null && response.code() == 432) {
                    String title = Strings.get("cannotSave");
                    String message = Strings.get("csvInjectionErrorMessage");
                    BiometricUtils.showAlert(this.fragment.getContext(), title, message);
                } else if (response != null && response.code() == 422) {
                    BiometricUtils.showApiError(response, fragment.getContext());
                } else {
                    BiometricUtils.showUploadError(response, fragment.getContext());
                }
                break;
        }
    }

    @Override
    public final void onPreExecute() {
        switch (mode) {
            case 0:
            default:
                AppUtils.showLoadingDialog(fragment.getActivity(), true);
                break;
        }
    }
}
