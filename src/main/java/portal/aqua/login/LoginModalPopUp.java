/*
 * Builds and shows a login dialog that cannot be cancelled. It checks that both fields are filled
 * and runs the login on a background AsyncTask through AuthHelper. The positive button or the
 * keyboard's done action goes through validUser, then doLogin and loginSetup, which dismisses the
 * dialog and starts LongOperation. That task clears AuthHelper, logs in, saves the remembered
 * username when the box is checked, and publishes the status code. onProgressUpdate then opens
 * MultiClientActivity on 200, rebuilds the dialog with an error message on failures, or opens the
 * new-password dialog on 50. The dialog, builder and view are static and are overwritten on each
 * build.
 */
package portal.aqua.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import aqua.portal.grouphealth.ca.R;

import java.net.UnknownHostException;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.ErrorResponse;
import portal.aqua.entities.UserBody;
import portal.aqua.login.recovery.RecoveryHelper;
import portal.aqua.portal.App;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class LoginModalPopUp {

    /**
     * Static and replaced on every createLoginModalPopUpDialog, so recoveryHelper and loginSetup
     * dismiss only the latest dialog.
     */
    public static AlertDialog mAlertDialog;
    public static AlertDialog.Builder sBuilder;
    public static View view;
    public static ViewGroup sViewGroup;
    /**
     * Set on each build. Error dialogs, the recovery dialog and the loading screen use it.
     */
    public Activity mActivity;
    private AppCompatCheckBox rememberMeCheckbox;

    @SuppressLint("InflateParams")
    public void createLoginModalPopUpDialog(Activity deviceActivity) {
        mActivity = deviceActivity;
        sBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater layoutInflater = mActivity.getLayoutInflater();
        view = layoutInflater.inflate(R.layout.native_login, null);
        sViewGroup = (ViewGroup) deviceActivity.findViewById(android.R.id.content);
        sBuilder.setCancelable(false);

        TextView usernameTextVw = view.findViewById(R.id.username_text);
        EditText usernameEdtTxt = view.findViewById(R.id.username);
        TextView passwordTextVw = view.findViewById(R.id.password_text);
        EditText passwdEdtTxt = view.findViewById(R.id.password);
        TextView forgotPasswordText = view.findViewById(R.id.forgot_password);
        TextView forgotUsernameText = view.findViewById(R.id.forgot_username);
        rememberMeCheckbox = view.findViewById(R.id.remember_me_text);

        TextView usernameMessage = view.findViewById(R.id.username_message);

        usernameEdtTxt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        usernameEdtTxt.setSingleLine();

        usernameTextVw.setText(Loc.getTextOffline("username"));
        passwordTextVw.setText(Loc.getTextOffline("password"));
        rememberMeCheckbox.setText(Loc.getTextOffline("rememberMe"));
        forgotPasswordText.setText(Loc.getTextOffline("forgotPassword"));
        forgotUsernameText.setText(Loc.getTextOffline("forgotUsername"));

        // A saved non-empty username prefills the field and checks the box.
        String rememberMeUsername = Utils.getPreference("username");
        if (rememberMeUsername.isEmpty() == false) {
            usernameEdtTxt.setText(rememberMeUsername);
            rememberMeCheckbox.setChecked(true);
        }
        // Unchecking clears the field and the saved username. Checking saves nothing here; the
        // username is saved only when a login starts.
        rememberMeCheckbox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (!isChecked) {
                usernameEdtTxt.setText("");
                setRememberMe("");
            }
        });
        forgotPasswordText.setOnClickListener(view -> recoveryHelper("FORGOT_PASSWORD"));

        forgotUsernameText.setOnClickListener(view -> recoveryHelper("FORGOT_USERNAME"));

        // The positive button gets no listener here, so the one set in the show listener replaces
        // Android's default dismiss-on-click. That keeps the dialog open when validation fails.
        mAlertDialog = sBuilder
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(Loc.getTextOffline("login"), null)
                .setNegativeButton(Loc.getTextOffline("cancel"), null)
                .create();

        /* log in when the keyboard's done action is pressed */
        passwdEdtTxt.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // Like the login button, this path runs validUser first.
            if (actionId == EditorInfo.IME_ACTION_DONE && validUser(usernameEdtTxt, passwdEdtTxt)) {
                doLogin(usernameEdtTxt, passwdEdtTxt);
            }
            // Returning false lets the editor's default action handling continue.
            return false;
        });

        usernameEdtTxt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any '@' in the username shows the email blurb with its placeholder replaced;
                // removing the '@' hides it again.
                if (s.toString().contains("@")) {
                    String message = Loc.getTextOffline("loginWithEmailBlurb")
                            .replace("[placeholder]", "myGroupSource");
                    usernameMessage.setText(message);
                    usernameMessage.setVisibility(View.VISIBLE);
                } else
                    usernameMessage.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mAlertDialog.setOnShowListener(dialogInterface -> {
            Button button = ((AlertDialog) dialogInterface)
                    .getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> {
                if (validUser(usernameEdtTxt, passwdEdtTxt)) {
                    doLogin(usernameEdtTxt, passwdEdtTxt);
                }
            });
        });

        mAlertDialog.show();
    }

    public void doLogin(EditText username, EditText password) {
        loginSetup(username, password);
    }

    private boolean validUser(EditText editTextUsername, EditText editTextPassword) {
        String username = editTextUsername.getText().toString();
        String password = editTextPassword.getText().toString();
        // An empty username or password shows the incorrect-password message and blocks the login;
        // whitespace-only input passes.
        if (username == null || username.length() == 0 || password == null || password.length() == 0) {
            createErrorDialog(Loc.getTextOffline("incorrectPassword"));
            return false;
        }
        return true;
    }

    /**
     * Dismisses the login dialog first, then opens the recovery dialog for the given action.
     */
    public void recoveryHelper(String action) {
        mAlertDialog.dismiss();
        RecoveryHelper recoveryHelper = new RecoveryHelper();
        recoveryHelper.createLoginModalPopUpDialog(mActivity, action, null);
    }

    private void setRememberMe(String username) {
        Utils.savePreference("username", username);
    }

    public void loginSetup(EditText editTextUsername, EditText editTextPassword) {

        // Dismissed before the background work starts; failure codes rebuild a fresh dialog in
        // onProgressUpdate.
        if (mAlertDialog != null && mAlertDialog.isShowing())
            mAlertDialog.dismiss();

        String user = editTextUsername.getText().toString();
        String password = editTextPassword.getText().toString();

        // The thread-pool executor keeps this task from queuing behind other AsyncTasks on the
        // default serial executor.
        new LongOperation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user, password);

    }

    public void setIntentMenu() {
        // Started from the application context, which needs NEW_TASK; CLEAR_TASK also drops the
        // existing back stack.
        Intent intent = new Intent(App.getContext(), MultiClientActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        App.getContext().startActivity(intent);
    }

    private void createErrorDialog(String message) {
        String title = Loc.getTextOffline("sorry");
        createErrorDialog(message, title);
    }

    /**
     * The message is passed through Loc.getTextOffline again before it is shown.
     */
    private void createErrorDialog(String message, String title) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(Loc.getTextOffline(message));
        dialogBuilder.setPositiveButton(Loc.getTextOffline("ok"),
                (dialog, id) -> {
                });
        dialogBuilder.show();
    }

    /**
     * Uses the outer instance's mActivity and rememberMeCheckbox. Status codes are delivered
     * through publishProgress, not through the Boolean result.
     */
    class LongOperation extends AsyncTask<String, Integer, Boolean> {

        String user;
        String password;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                user = params[0];
                password = params[1];
                // The username is remembered before the login result is known, so a failed attempt
                // still saves it.
                if (rememberMeCheckbox.isChecked()) {
                    setRememberMe(user);
                }
                // Dropping the singleton keeps a previous session, code or pending challenge from
                // leaking into this attempt.
                AuthHelper.clean();
                // Only the username is trimmed; the password is sent as typed.
                int response = AuthHelper.getInstance().doLogin(new UserBody(user.trim(), password));

                //disable biometric login
                PersistenceHelper.biometricLogin = false;
                publishProgress(response);
            } catch (UnknownHostException e) {
                // 499 falls through to the >= 400 branch below and shows the generic login error.
                publishProgress(499);
            } catch (Exception e) {
                // After clean() this is -1 unless doLogin got as far as storing a code. -1 rebuilds
                // the login dialog and shows the login error.
                publishProgress(AuthHelper.getInstance().getLoginResponseCode());
                e.printStackTrace();
            }
            // Always null; onPostExecute only removes the loading screen.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The loading screen is shown before the background work and removed in onPostExecute.
            Utils.addLoadingScreen(mActivity, true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            Utils.addLoadingScreen(mActivity, false);
            super.onPostExecute(success);
        }

        @Override
        protected void onProgressUpdate(Integer... params) {
            // Routing by code: 401 shows incorrect password and 403 the lockout message; 503 shows
            // the saved server error. Any other code >= 400, or -1, shows the login error. 50
            // opens the new-password dialog. Any other code, such as 302, only removes the loading
            // screen, and the dismissed login dialog is not rebuilt.
            if (params[0] == 200) {
                // The session start time is recorded before the menu opens.
                SessionService.setInitTime();
                setIntentMenu();
            } else {
                if (params[0] == 401) {
                    createLoginModalPopUpDialog(mActivity);
                    createErrorDialog(Loc.getTextOffline("incorrectPassword"));
                } else if (params[0] == 403) {
                    createLoginModalPopUpDialog(mActivity);
                    createErrorDialog(Loc.getTextOffline("lockoutMessage"));
                } else if (params[0] == 503) {
                    // The login dialog is rebuilt; the saved server message, if any, shows over it.
                    createLoginModalPopUpDialog(mActivity);
                    ErrorResponse errorResponse = Utils.getSavedErrorFromPreferences();
                    if (errorResponse != null) {
                        String message = errorResponse.getMessage();
                        if (message != null) {
                            createErrorDialog(errorResponse.getMessage(), errorResponse.getTitle());
                        }
                    }
                } else if (params[0] >= 400 || params[0] == -1) {
                    createLoginModalPopUpDialog(mActivity);
                    createErrorDialog(Loc.getTextOffline("loginError"));
                } else if (params[0] == 50) {
                    // Continues the new-password challenge that AuthHelper saved in
                    // checkLoginResponse.
                    PasswordHelper passwordHelper = new PasswordHelper(mActivity);
                    passwordHelper.updatePasswordDialog(true);
                }
            }

            super.onProgressUpdate(params);
        }
    }
}
