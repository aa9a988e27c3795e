/*
 * Runs an authorized-contact request off the main thread for AuthorizedContactEditFragment. Mode 0
 * deletes by id and returns a Boolean. Any other mode creates or updates the contact, depending on
 * the fragment's creatingNew flag, and returns the server's contact or null. onPreExecute shows
 * the loading dialog and onPostExecute hides it. On success it pops the back stack; on failure it
 * picks an error dialog from the HTTP status the background step stored on the fragment.
 */
package app.belviria.ui;

import android.os.AsyncTask;

import portal.aqua.entities.AuthorizedContact;
import portal.aqua.rest.ContentManager;

import app.biometric.BiometricUtils;
import app.util2.AppUtils;
import app.state.AppSession;
import app.strings.Strings;

import retrofit2.HttpException;

public final class ContactRequestTask extends AsyncTask {
    // 0: delete contact
    // otherwise: create or update contact
    public final int mode;

    public final AuthorizedContactEditFragment owner;


    public ContactRequestTask(AuthorizedContactEditFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }


    @Override
    public final Object doInBackground(Object[] objs) {
        switch (mode) {
            case 0: {
                // The cast works only if execute was given a String[]; the id to delete is its
                // first element.
                String[] ids = (String[]) objs;
                try {
                    String eeClId = AppSession.userInfo.getEeClId();
                    new ContentManager().deleteAuthorizedContact(eeClId, ids[0]);
                } catch (Exception e) {
                    // Any failure, including a missing session user, becomes FALSE.
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }

            default: {
                AuthorizedContact[] contacts = (AuthorizedContact[]) objs;
                AuthorizedContactEditFragment thisFragment = owner;
                // Reset before each attempt so a status left by an earlier failed save cannot
                // choose this result's error dialog.
                thisFragment.errorCode = -1;
                Object result = null;
                thisFragment.errorResponse = null;

                try {
                    String eeClId = AppSession.userInfo.getEeClId();
                    if (thisFragment.creatingNew) {
                        ContentManager contentMgr = new ContentManager();
                        result = contentMgr.createAuthorizedContact(eeClId, contacts[0]);
                    } else {
                        ContentManager contentMgr = new ContentManager();
                        result = contentMgr.updateAuthorizedContact(eeClId, contacts[0]);
                    }
                } catch (HttpException e) {
                    thisFragment.errorCode = e.code();
                    thisFragment.errorResponse = e.response();
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }
    }


    @Override
    public final void onPostExecute(Object result) {
        switch (mode) {
            case 0:
                Boolean success = (Boolean) result;
                AuthorizedContactEditFragment thisFragment = owner;

                AppUtils.showLoadingDialog(thisFragment.getActivity(), false);
                // Unboxes safely because mode 0 of doInBackground returns only TRUE or FALSE.
                if (success) {
                    thisFragment.getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    AuthorizedContactEditFragment.showSaveError(thisFragment);
                }
                break;
            default:
                AuthorizedContact contact = (AuthorizedContact) result;
                AuthorizedContactEditFragment fragment = owner;
                AppUtils.showLoadingDialog(fragment.getActivity(), false);

                if (contact == null) {
                    // A null contact counts as failure. 432 shows the fixed CSV-injection message,
                    // 422 shows the server's error body, and any other code shows the generic save
                    // error.
                    if (fragment.errorCode == 432) {
                        String title = Strings.get("cannotSave");
                        String message = Strings.get("csvInjectionErrorMessage");
                        BiometricUtils.showAlert(fragment.getContext(), title, message);

                    } else if (fragment.errorCode == 422) {
                        BiometricUtils.showApiError(fragment.errorResponse, fragment.getContext());

                    } else {
                        AuthorizedContactEditFragment.showSaveError(fragment);
                    }
                } else {
                    fragment.getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
        }
    }


    @Override
    public final void onPreExecute() {
        // Both modes show the same loading dialog, which onPostExecute hides in either mode.
        switch (mode) {
            case 0:
                AppUtils.showLoadingDialog(owner.getActivity(), true);
                break;
            default:
                AppUtils.showLoadingDialog(owner.getActivity(), true);
                break;
        }
    }
}
