/*
 * Shows a non-cancelable dialog asking for username and password to confirm credentials before
 * they are saved for biometric login. Submit, or Done on the keyboard, dismisses the dialog and
 * starts LongOperation. LongOperation sends the credentials through AuthHelper on the thread-pool
 * executor and reports the returned status code through publishProgress. On the main thread,
 * onProgressUpdate hands the credentials to BiometricAuthentication on 200, or recreates the
 * dialog and shows an error on failures. The dialog, builder and view are static, so each call to
 * createLoginModalPopUpDialog overwrites what the previous call set, across all instances.
 */
package portal.aqua.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.NoSuchPaddingException;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.ErrorResponse;
import portal.aqua.entities.UserBody;
import portal.aqua.login.AuthHelper;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class BioLoginModalPopUp {
    public Activity mActivity;
    /**
     * Static and shared, so loginSetup dismisses whichever dialog was created last.
     */
    public static AlertDialog mAlertDialog = null;
    public static AlertDialog.Builder sBuilder;
    public static View view;
    public static ViewGroup sViewGroup;
    private BioLoginCallbackInterface mCallback;

    public BioLoginModalPopUp(BioLoginCallbackInterface callback) {
        this.mCallback = callback;
    }

    /**
     * Needs AuthHelper to hold a login response with user info, because the username field is
     * prefilled from it.
     */
    public void createLoginModalPopUpDialog(Activity activity) {
        mActivity = activity;

        sBuilder = new AlertDialog.Builder(mActivity);
        view = activity.getLayoutInflater().inflate(R.layout.bio_save_login, null);
        sViewGroup = activity.findViewById(android.R.id.content);

        sBuilder.setCancelable(false);
        TextView modalTitle = (TextView) view.findViewById(R.id.textView);
        modalTitle.setText(Loc.get("biometricEnterCredentials"));

        final TextView username_text = (TextView) view.findViewById(R.id.username_text);
        final EditText mUser = (EditText) view.findViewById(R.id.username);
        final TextView password_text = (TextView) view.findViewById(R.id.password_text);
        final EditText mPassword = (EditText) view.findViewById(R.id.password);

        // Enter in the username field moves focus to the password field.
        mUser.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mUser.setSingleLine();

        username_text.setText(Loc.getTextOffline("username"));
        password_text.setText(Loc.getTextOffline("password"));
        mUser.setText(AuthHelper.getInstance().getLoginResponseNew().getUserInfo().getUserName());

        // The buttons get null listeners here. Submit's real listener is attached in onShow, so a
        // failed validation does not auto-dismiss the dialog the way a builder listener would.
        mAlertDialog = sBuilder
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(Loc.getTextOffline("submit"), null)
                .setNegativeButton(Loc.getTextOffline("cancel"), null)
                .create();

        // Set an EditorActionListener callback to capture when the enter button is pressed
        mPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                doLogin(mUser, mPassword);
            }
            return false;
        });

        // Dialog buttons exist only once the dialog is shown, which is why the listener is
        // attached in onShow.
        mAlertDialog.setOnShowListener(dialogInterface -> {
            Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> {
                if(validUser(mUser, mPassword)){
                    doLogin(mUser, mPassword);
                }
            });
        });
        mAlertDialog.show();
    }

    public void doLogin(EditText mUser, EditText mPassword) {
        loginSetup(mUser,mPassword);

    }
    /**
     * Validation only checks that both fields are non-empty. On failure, the incorrectPassword
     * text is shown over the still-open dialog.
     */
    private boolean validUser(EditText mUser, EditText mPassword) {
        String username = mUser.getText().toString();
        String password = mPassword.getText().toString();

        // Both fields must be filled in
        if (username != null && username.length() != 0 && password != null && password.length() != 0) {
            return true;
        } else {
            createErrorDialog(Loc.getTextOffline("incorrectPassword"));
            return false;
        }
    }

    private void setRememberMe(String user) {
        Utils.savePreference("username", user);
    }

    public void loginSetup(EditText user, EditText password) {
        // The dialog is dismissed before the request starts. Failure paths build a fresh one
        // through createLoginModalPopUpDialog.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        String successUser = "";
        String successPass = "";

        successUser = user.getText().toString();
        successPass = password.getText().toString();

        // Store values at the time of the login attempt.
        LongOperation task = new LongOperation();
        // Field text is read on the main thread and passed as task params, so the background
        // thread never touches the views.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, successUser, successPass);
    }

    class LongOperation extends AsyncTask<String, Integer, Boolean> {
        String user;
        String password;
        @Override
        protected Boolean doInBackground(String... params) {

            // errorCode starts at 499 and is reset to 499 on UnknownHostException. A network
            // failure, or any exception thrown by the request, therefore publishes 499 and lands
            // in the >= 400 branch: the dialog reopens with loginError.
            int errorCode = 499;
            try {
                user = params[0];
                password = params[1];

                errorCode = AuthHelper.getInstance().doConfirmBioDetailsLogin(new UserBody(user.trim(), password));
                // The biometricLogin flag is cleared only when the request returns without
                // throwing.
                PersistenceHelper.biometricLogin = false;
                publishProgress(errorCode);
            } catch (UnknownHostException u) {
                errorCode = 499;
                publishProgress(errorCode);
            } catch (Exception ex) {
                publishProgress(errorCode);
                ex.printStackTrace();

            }
            // The result is unused; onPostExecute only removes the loading screen.
            return null;
        }
        @Override
        protected void onPreExecute() {
            Utils.addLoadingScreen(mActivity, true);
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Boolean result) {
            Utils.addLoadingScreen(mActivity, false);
            super.onPostExecute(result);
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
                // 200 hands the credentials to biometric authentication. 401 and other 4xx codes
                // reopen the popup with an error. 403 does nothing. 503 reopens the popup and shows
                // the saved server error over it if one exists. Other codes below 400 show nothing.
                if (progress[0] == 200 ) {
                try{
                    // The username is trimmed the same way it was for the request, and the
                    // password is passed as typed. Keystore and cipher exceptions become an error
                    // dialog showing the exception text.
                    loginSuccess(user.trim(),password);
                } catch (  InvalidAlgorithmParameterException | IOException | UnrecoverableKeyException | NoSuchPaddingException | CertificateException | NoSuchAlgorithmException | KeyStoreException | InvalidKeyException | NoSuchProviderException e) {
                    createErrorDialog(e.toString()+": "+ e.getMessage());
                }
            } else if (progress[0] == 401) {
                    createLoginModalPopUpDialog(mActivity);
                    createErrorDialog(Loc.getTextOffline("incorrectPassword"));
            } else if (progress[0] == 403) {
                } else if (progress[0] == 503) {
                    // For 503 the saved server error is shown with its own title. Without a saved
                    // message, only the reopened dialog appears.
                    createLoginModalPopUpDialog(mActivity);
                    ErrorResponse error = Utils.getSavedErrorFromPreferences();
                    if (error != null && error.getMessage() != null) {
                        createErrorDialog(error.getMessage(), error.getTitle());
                    }
                } else if (progress[0] >= 400) {
                    // Branch order matters: 401 and 503 are tested first, so only the remaining
                    // codes from 400 up, such as 404 or 500, reach here and get the generic
                    // loginError.
                    createLoginModalPopUpDialog(mActivity);
                    createErrorDialog(Loc.getTextOffline("loginError"));
                }
            super.onProgressUpdate(progress);
        }
    }
    /**
     * mCallback is passed along so that BiometricAuthentication reports the save outcome to the
     * caller's interface. Crypto exceptions propagate to onProgressUpdate.
     */
    public void loginSuccess(String user, String pass) throws InvalidAlgorithmParameterException, UnrecoverableKeyException, NoSuchPaddingException, CertificateException, NoSuchAlgorithmException, IOException, KeyStoreException, InvalidKeyException, NoSuchProviderException {
        BiometricAuthentication.authenticate(mActivity, true, user, pass, mCallback);
    }

    private void createErrorDialog(String str) {
        createErrorDialog(str, Loc.getTextOffline("sorry"));
    }

    private void createErrorDialog(String mainMessage, String title) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setTitle(title);
        // The message goes through Loc.getTextOffline again before display, while the title is
        // used as given.
        alertDialogBuilder.setMessage(Loc.getTextOffline(mainMessage));
        // OK only closes the error dialog; nothing else runs.
        alertDialogBuilder.setPositiveButton(Loc.getTextOffline("ok"),(dialogInterface, i) -> {

        });
        alertDialogBuilder.show();
    }
}
