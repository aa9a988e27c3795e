/*
 * Shows a change-password dialog built from the change_password layout and keeps its strength bar,
 * match bar, warning text and OK button in step with what the user types. show attaches two text
 * watchers to the new and confirm fields, and they call updateStrength and validateMatch on each
 * edit. validateMatch enables OK and attaches its click handler only when both entries are equal
 * and pass PasswordValidator. show sets the dialog and field references, so the other methods need
 * show to have run first.
 */
package app.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import listeners.ClickActionListener;
import portal.aqua.profile.preferences.PasswordValidator;
import app.dispatch.GenericDialogClickListener;
import portal.aqua.R;
import prioritized.tasks.PrioritizedTask;
import app.strings.Strings;

/**
 * Builds and drives the change-password dialog. The OK button stays disabled until both
 * new-password fields match and pass PasswordValidator.validate.
 */
public final class PasswordChangeDialog {

    /**
     * temporary records which variant show built. When it is true, the current-password row is
     * hidden and the issued-temporary-password notice comes before the rules.
     */
    public boolean temporary;
    public EditText newPasswordField;
    public EditText currentPasswordField;
    public AlertDialog dialog;

    public final Activity activity;

    /**
     * These are the bar tints used by updateStrength and validateMatch: red for empty or
     * mismatched input, amber and blue for partial strength, and green for valid input.
     */
    public final int redColor = Color.argb(255, 0xf4, 0x43, 0x36);

    public final int amberColor = Color.argb(255, 0xff, 0xc1, 0x07);

    public final int blueColor = Color.argb(255, 0x03, 0xa9, 0xf4);

    public final int greenColor = Color.argb(255, 0x8b, 0xc3, 0x4a);


    public PasswordChangeDialog(Activity a) {
        new PrioritizedTask(2);
        this.activity = a;
    }


    /**
     * Sets one bar's tint and level from the new password alone. Traces: empty failing text gives
     * red at 0, length 3 gives amber at 30, failing length 6 gives blue at 60, and any text
     * passing PasswordValidator gives green at 100. Failing text of length 1, 2 or 4 matches no
     * branch and leaves the bar unchanged.
     */
    public final void updateStrength(EditText passwordField, ProgressBar progressBar) {
        String passwordText = passwordField.getText().toString();

        if (!PasswordValidator.validate(passwordText) && (passwordText.length() == 0)) {
            progressBar.getProgressDrawable().setColorFilter(this.redColor, PorterDuff.Mode.SRC_IN);
            progressBar.setProgress(Integer.parseInt("0"));
        }

        if (!PasswordValidator.validate(passwordText) && (passwordText.length() < 4 && passwordText.length() > 2)) {
            progressBar.getProgressDrawable().setColorFilter(this.amberColor, PorterDuff.Mode.SRC_IN);
            progressBar.setProgress(Integer.parseInt("30"));
        } else if (!PasswordValidator.validate(passwordText) && passwordText.length() > 4) {
            progressBar.getProgressDrawable().setColorFilter(this.blueColor, PorterDuff.Mode.SRC_IN);
            progressBar.setProgress(Integer.parseInt("60"));
        } else if (PasswordValidator.validate(passwordText)) {
            progressBar.getProgressDrawable().setColorFilter(this.greenColor,
                    PorterDuff.Mode.SRC_IN);
            progressBar.setProgress(Integer.parseInt("100"));
        }
    }

    /**
     * Compares the two entries and shows the must-match warning when they differ. It sets the
     * match bar to red at 0 when the confirmation is empty or different, and to green at 100 when
     * both are equal and valid. It returns TRUE only in the green case; updateButton lets the
     * caller also enable or disable OK.
     */
    public final Boolean validateMatch(EditText passwordField, EditText confirmField, TextView message, ProgressBar progressBar, Boolean updateButton) {

        String passwordText = passwordField.getText().toString();
        String confirmPasswordText = confirmField.getText().toString();
        message.setText(Strings.get("passwordMustMatch"));
        if (!passwordText.equals(confirmPasswordText)) {
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }

        // Equal entries that fail validation pass neither if, so the bar keeps its previous state
        // and the method ends with OK disabled.
        if ((confirmPasswordText.length() == 0) || !confirmPasswordText.equals(passwordText)) {
            progressBar.getProgressDrawable().setColorFilter(this.redColor, PorterDuff.Mode.SRC_IN);
            progressBar.setProgress(Integer.parseInt("0"));
        }

        if (confirmPasswordText.equals(passwordText) && PasswordValidator.validate(passwordText)) {
            if (updateButton) {
                // The OK listener is attached again on each matching call.
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ClickActionListener(12 ,this));
            }
            progressBar.getProgressDrawable().setColorFilter(this.greenColor,
                    PorterDuff.Mode.SRC_IN);
            progressBar.setProgress(Integer.parseInt("100"));
            return Boolean.TRUE;
        }

        if (updateButton) {
            this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
        return Boolean.FALSE;
    }

    public final void show(boolean temporary) {
        Activity activity = this.activity;
        this.temporary = temporary;
        try {
            View view = activity.getLayoutInflater().inflate(R.layout.change_password, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(view);

            TextView descriptionTextView = view.findViewById(R.id.no_connection_label_old);
            TextView titleTextView = view.findViewById(R.id.password_title_label);
            TextView newPasswordLabel = view.findViewById(R.id.new_password_label);
            TextView confirmPasswordLabel = view.findViewById(R.id.confirm_new_password_label);
            TextView matchWarningLabel = view.findViewById(R.id.password_must_match_label);
            ProgressBar strengthProgressBar = view.findViewById(R.id.password_strength);
            ProgressBar matchProgressBar = view.findViewById(R.id.password_match);

            this.newPasswordField = view.findViewById(R.id.new_password);
            EditText confirmPasswordEditText = view.findViewById(R.id.confirm_pw1);

            LinearLayout currentPasswordLayout = view.findViewById(R.id.current_pass_layout);
            TextView currentPasswordLabel = view.findViewById(R.id.current_pass_label);
            this.currentPasswordField = view.findViewById(R.id.current_pass);

            // The current-password row is made visible first and hidden again only in the
            // temporary branch.
            currentPasswordLayout.setVisibility(View.VISIBLE);
            currentPasswordLabel.setText(Strings.lookup("currentPassword"));

            if (!temporary) {
                titleTextView.setText(Strings.lookup("changePassword"));
                String rulesText = Strings.get("newPasswordRules");
                descriptionTextView.setText(rulesText);
            } else {
                currentPasswordLayout.setVisibility(View.GONE);
                titleTextView.setText(Strings.get("temporaryPassword"));
                String temporaryPasswordText = Strings.get("issuedTemporaryPassword");
                String rulesText = Strings.get("newPasswordRules");
                String combinedText = temporaryPasswordText + "\n\n" + rulesText;
                descriptionTextView.setText(combinedText);
            }

            newPasswordLabel.setText(Strings.get("newPassword"));
            confirmPasswordLabel.setText(Strings.get("confirmPassword"));
            matchWarningLabel.setText(Strings.get("passwordMustMatch"));

            // The new-password watcher also gets the confirm field and the match widgets, so
            // editing the first field rechecks the match as well as the strength.
            this.newPasswordField.addTextChangedListener(new PasswordStrengthWatcher(this ,strengthProgressBar ,confirmPasswordEditText ,matchWarningLabel ,matchProgressBar));

            confirmPasswordEditText.addTextChangedListener(new PasswordMatchWatcher(this, confirmPasswordEditText, matchWarningLabel, matchProgressBar));

            // GenericDialogClickListener handles OK only until validateMatch sets its own view
            // listener on the button.
            builder.setPositiveButton(Strings.get("ok"), new GenericDialogClickListener(18));
            String cancelText = Strings.get("cancel");
            builder.setNegativeButton(cancelText, new DismissClickListener(temporary));

            // getButton returns the buttons only once the dialog exists, which is why OK is
            // disabled after builder.show.
            this.dialog = builder.show();
            this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
