/*
 * Builds and drives a change-password dialog: updatePasswordDialog inflates the layout and
 * attaches watchers to both new-password fields. Each keystroke runs checkPassword1 to tint a
 * strength bar and checkPassword2 to show the mismatch label, enable the OK button and bind it to
 * submitPassword. submitPassword reads the fields on the UI thread, sends the change through
 * AuthHelper on a background thread, and posts the outcome back to the main looper. The fields
 * alert, editText1, currentEditText and mLogout are set by updatePasswordDialog and read later by
 * the other methods, so it must run before OK is pressed or checkPassword2 is called with
 * modalAlert true. When mLogout is true the flow answers a new-password challenge instead of
 * making a normal change.
 */
package portal.aqua.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import portal.aqua.portal.App;
import portal.aqua.profile.preferences.PasswordValidator;
import portal.aqua.rest.ContentManager;
import portal.aqua.security.BiometricAuthentication;
import portal.aqua.security.SecurityPreferencesEditFragment;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

import retrofit2.HttpException;

public class PasswordHelper {

    /**
     * color1 to color4 tint the bars in rising order: color1 for empty or mismatched, color2 and
     * color3 for partial strength, and color4 for a valid password. They are applied with SRC_IN,
     * so only the drawable's own pixels take the colour.
     */
    final int color1 = Color.argb(255, 244, 67, 54);
    final int color2 = Color.argb(255, 255, 193, 7);
    final int color3 = Color.argb(255, 3, 169, 244);
    final int color4 = Color.argb(255, 139, 195, 74);
    /**
     * Set by updatePasswordDialog and read again after the server answers, to pick the request to
     * send and the follow-up steps.
     */
    public boolean mLogout;
    private final Activity mActivity;
    private EditText editText1;
    private EditText currentEditText;
    /**
     * Dialog returned by builder.show(); checkPassword2 and submitPassword reach its OK button and
     * dismiss it through this field, so it is null until updatePasswordDialog has shown a dialog.
     */
    private AlertDialog alert;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.arg1 == 1) {
                Toast.makeText(App.getContext(), message.obj.toString(), Toast.LENGTH_LONG).show();
            }
        }
    };

    public PasswordHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * With logout true, the current-password row is hidden and the temporary-password title and
     * rules text are used; otherwise the dialog asks for the current password as well.
     */
    public void updatePasswordDialog(boolean logout) {
        this.mLogout = logout;
        try {
            LayoutInflater li = mActivity.getLayoutInflater();
            View dialogLayout = li.inflate(R.layout.change_password_layout, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setView(dialogLayout);
            TextView newPasswordRules = dialogLayout.findViewById(R.id.newPasswordRules);
            TextView alertTitle = dialogLayout.findViewById(R.id.title_text);
            TextView password1Text = dialogLayout.findViewById(R.id.password1Tx);
            TextView password2Text = dialogLayout.findViewById(R.id.password2Tx);
            TextView matchPasswordLabel = dialogLayout.findViewById(R.id.match_password);

            ProgressBar passwordProgress1 = dialogLayout.findViewById(R.id.progressBar1);
            ProgressBar passwordProgress2 = dialogLayout.findViewById(R.id.progressBar2);
            editText1 = dialogLayout.findViewById(R.id.etPassword);
            EditText editText2 = dialogLayout.findViewById(R.id.etPassword2);

            LinearLayout linearLayout = dialogLayout.findViewById(R.id.currentLayout);
            TextView currentPasswordLabel = dialogLayout.findViewById(R.id.currentLabel);
            currentEditText = dialogLayout.findViewById(R.id.currentEditText);

            // The row starts visible and is hidden only in logout mode, because the challenge call
            // in submitPassword sends just the new password.
            linearLayout.setVisibility(View.VISIBLE);
            currentPasswordLabel.setText(Loc.get("currentPassword"));

            if (logout) {
                linearLayout.setVisibility(View.GONE);
                alertTitle.setText(Loc.getTextOffline("temporaryPassword"));
                newPasswordRules.setText(Loc.getTextOffline("issuedTemporaryPassword") + "\n\n" + Loc.getTextOffline("newPasswordRules"));
            } else {
                alertTitle.setText(Loc.get("changePassword"));
                newPasswordRules.setText(Loc.getTextOffline("newPasswordRules"));
            }

            password1Text.setText(Loc.getTextOffline("newPassword"));
            password2Text.setText(Loc.getTextOffline("confirmPassword"));
            matchPasswordLabel.setText(Loc.getTextOffline("passwordMustMatch"));

            // Editing the first field rechecks its strength and, once the confirmation holds text,
            // rechecks the match too, so changing the first password after a match disables OK
            // again.
            editText1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    checkPassword1(editText1, passwordProgress1);

                    if (editText2.getText().toString().length() > 0) {
                        checkPassword2(editText1, editText2, matchPasswordLabel, passwordProgress2, true);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            // Each change to the confirmation reruns the match check with modalAlert true, which
            // is what enables or disables OK.
            editText2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    checkPassword2(editText1, editText2, matchPasswordLabel, passwordProgress2, true);

                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            // The empty listener only makes the dialog create an OK button. checkPassword2 later
            // replaces the button's click listener with submitPassword, which also stops the
            // dialog from closing by itself, so it stays open after a failed request until
            // alert.dismiss() runs on success.
            builder.setPositiveButton(Loc.getTextOffline("ok"), (dialog, i) -> {

            });

            // Both modes just close the dialog without sending anything.
            builder.setNegativeButton(Loc.getTextOffline("cancel"), (dialog, i) -> {
                if (logout) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            });

            alert = builder.show();
            // OK stays disabled until checkPassword2 finds two equal passwords that pass
            // PasswordValidator; this must follow show(), because getButton has no button before
            // the dialog is created.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

        } catch (Exception e) {
            // Any failure while building the dialog is only printed, so the caller gets no dialog
            // and no error.
            e.printStackTrace();
        }
    }

    /**
     * Method is used to check the strength of password1 and change progress bar
     *
     * @param password1   - Edittext for password 1
     * @param progressBar - progress bar
     */

    public void checkPassword1(EditText password1, ProgressBar progressBar) {

        String pwd1 = password1.getText().toString();

        // An empty field resets the bar to color1 at 0; this block stands apart from the chain
        // below, which an empty string reaches only if PasswordValidator accepts it.
        if (!PasswordValidator.validate(pwd1) && pwd1.length() == 0) {

            progressBar.getProgressDrawable().setColorFilter(
                    color1, android.graphics.PorterDuff.Mode.SRC_IN);
            progressBar.setProgress(Integer.parseInt("0"));

        }


        // When the password is invalid, 3 characters give color2 at 30 and 5 or more give color3
        // at 60; any password the validator accepts gives color4 at 100. An invalid entry of 1, 2
        // or 4 characters matches no branch and keeps the bar as it was, so an invalid 3-character
        // entry that grows to 4 still shows 30 until a fifth character arrives.
        if (!PasswordValidator.validate(pwd1) && pwd1.length() < 4 && pwd1.length() > 2) {
            progressBar.getProgressDrawable().setColorFilter(
                    color2, android.graphics.PorterDuff.Mode.SRC_IN);
            progressBar.setProgress(Integer.parseInt("30"));
        } else if (!PasswordValidator.validate(pwd1) && pwd1.length() > 4) {
            progressBar.getProgressDrawable().setColorFilter(
                    color3, android.graphics.PorterDuff.Mode.SRC_IN);
            progressBar.setProgress(Integer.parseInt("60"));

        } else if (PasswordValidator.validate(pwd1)) {

            progressBar.getProgressDrawable().setColorFilter(
                    color4, android.graphics.PorterDuff.Mode.SRC_IN);
            progressBar.setProgress(Integer.parseInt("100"));
        }
    }

    /**
     * Method is used to check that password 2 matches password 1 and change progress bar
     *
     * @param password1   - Edittext of password 1
     * @param password2   - Edittext of password 2
     * @param match       - label shown while the passwords differ
     * @param progressBar - progress bar
     * @param modalAlert  - whether to enable or disable the dialog's OK button
     */

    public Boolean checkPassword2(EditText password1, EditText password2, TextView match, ProgressBar progressBar, Boolean modalAlert) {

        String pwd1 = password1.getText().toString();
        String pwd2 = password2.getText().toString();

        // The label text is reset on every call and shown whenever the two strings differ,
        // including when only the first field holds text.
        match.setText(Loc.getTextOffline("passwordMustMatch"));
        if (!pwd1.equals(pwd2)) {
            match.setVisibility(View.VISIBLE);
        } else {
            match.setVisibility(View.GONE);
        }

        // An empty or mismatched confirmation drops the bar to color1 at 0. Two equal passwords
        // that fail validation fall through both blocks and leave the bar's previous state.
        if (pwd2.length() == 0 || !pwd2.equals(pwd1)) {

            progressBar.getProgressDrawable().setColorFilter(
                    color1, android.graphics.PorterDuff.Mode.SRC_IN);
            progressBar.setProgress(Integer.parseInt("0"));

        }

        // Only this branch enables OK. The click listener is set again on every matching
        // keystroke, but setOnClickListener replaces rather than adds, so one press sends one
        // request.
        if (pwd2.equals(pwd1) && PasswordValidator.validate(pwd1)) {

            if (modalAlert) {
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> submitPassword());
            }
            progressBar.getProgressDrawable().setColorFilter(
                    color4, android.graphics.PorterDuff.Mode.SRC_IN);
            progressBar.setProgress(Integer.parseInt("100"));

            return true;
        } else {
            // With modalAlert false, the dialog is never touched and only the Boolean result
            // reports the match, so this works without a shown dialog.
            if (modalAlert) {
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
            return false;
        }
    }

    /**
     * Both texts are read on the UI thread before the work moves to a new single-thread executor.
     */
    private void submitPassword() {

        String password1 = editText1.getText().toString();
        String currentPassword = currentEditText.getText().toString();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // This main-looper handler carries every UI step back from the worker thread, since
        // dialogs and the loading screen must be changed on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());

        Utils.addLoadingScreen(mActivity, true);

        executor.execute(() -> {

            try {
                ContentManager.getInstance();

                final int responseCode;
                // Logout mode answers the new-password challenge with only the new password;
                // otherwise the current password is sent along with it.
                if (mLogout) {
                    responseCode = AuthHelper.getInstance().respondToNewPasswordChallenge(password1);
                } else {
                    responseCode = AuthHelper.getInstance().updatePassword(password1, currentPassword);
                }

                handler.post(() -> {

                    Utils.addLoadingScreen(mActivity, false);

                    // 200 and 202 count as success. 400 is reported as an incorrect password and
                    // any other code as a server error; in both failure cases the dialog stays
                    // open for another try.
                    if (responseCode == 200 || responseCode == 202) {
                        AlertUtil.show(Loc.get("passwordSuccess"), "", mActivity);

                        // A saved biometric password is deleted after success. Only a normal
                        // change then calls changedPasswordBioReset to point the user to security
                        // preferences.
                        if (BiometricAuthentication.hasSavedPassword()) {
                            BiometricAuthentication.removeSavedPassword();
                            if (!mLogout)
                                changedPasswordBioReset();
                        }

                        // After the challenge succeeds, the session deadlines are computed from
                        // the new login response and the menu is opened through LoginModalPopUp.
                        if (mLogout) {
                            SessionService.setInitTime();
                            LoginModalPopUp loginModalPopUp = new LoginModalPopUp();
                            loginModalPopUp.setIntentMenu();
                        }

                        alert.dismiss();
                    } else {
                        if (responseCode == 400) {
                            AlertUtil.show(Loc.get("cannotSave"), Loc.getTextOffline("incorrectPassword"), mActivity);
                        } else {
                            AlertUtil.show(Loc.get("cannotSave"), Loc.get("internalServerErrorBlurb"), mActivity);
                        }
                    }
                });

            } catch (HttpException httpException) {
                httpException.printStackTrace();
                handler.post(() -> AlertUtil.showServerError(httpException.response(), mActivity));

            } catch (IOException e) {
                e.printStackTrace();
                handler.post(() -> {
                    String message = e.getMessage();
                    // An IOException without a message falls back to the generic server-error
                    // text.
                    if (message == null || message.isEmpty())
                        message = Loc.get("internalServerErrorBlurb");
                    AlertUtil.show(Loc.get("cannotSave"), message, mActivity);
                });

            } finally {
                // Dismisses the "Loading Screen" for both success and failure cases
                handler.post(() -> Utils.addLoadingScreen(mActivity, false));
            }
        });
        // shutdown lets the one queued task finish and then ends the worker thread; each submit
        // creates and shuts down its own executor.
        executor.shutdown();

    }

    /**
     * Called after a normal change removes the saved biometric password. runOnUiThread lets it
     * build the dialog from any thread, and the dialog's OK button switches to
     * SecurityPreferencesEditFragment.
     */
    public void changedPasswordBioReset() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

                builder.setMessage(Loc.getTextOffline("passwordChangeBioReset"));

                builder.setPositiveButton(Loc.getTextOffline("ok"), (dialog, which) -> Utils.changeFragment(mActivity, new SecurityPreferencesEditFragment()));

                builder.show();

            }
        });

    }

}
