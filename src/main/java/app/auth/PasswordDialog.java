/*
 * Builds and drives one alert dialog that serves three flows (forgot password, forgot username and
 * reset password) by showing or hiding views of a single inflated layout. showDialog must run
 * first: it stores the activity, looks up every view, attaches the password watchers and then
 * calls showMode. showMode hides the shared views and shows again the ones the chosen flow needs,
 * wiring click and focus handlers by kind number. The handlers call back into this class for the
 * date picker, input checks, error alerts and submit button state, so they all rely on the fields
 * set by showDialog.
 */
package app.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.strings.Strings;
import portal.aqua.portal.App;
import portal.aqua.portal.R;

// Dialog for the forgot password, forgot username and reset password flows

public final class PasswordDialog {
    /**
     * Displays and parses the birthday with the device's default locale, so its digits follow that
     * locale; birthdayInEnglish converts from it.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Same pattern with an English locale, giving Latin digits for the text sent with requests.
     */
    public final SimpleDateFormat englishDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    /**
     * Set by showDialog and needed by the date picker, the error alerts and each
     * PasswordChangeDialog the watchers build; calls made before showDialog have no activity.
     */
    public Activity activity;

    // ui elements
    public EditText confirmField; // confirm password field
    public EditText newPasswordField; // new password field
    public EditText usernameField; // username field
    public EditText codeField; // password reset code
    public EditText birthdayField; // birthday input field
    public Button submitButton; // submit button
    /**
     * Static, so every instance shares the builder and the shown dialog, and each showDialog call
     * replaces them.
     */
    public static AlertDialog.Builder dialogBuilder;
    public static AlertDialog dialog;
    public TextView headerText; // message view passed to the password match check
    public ProgressBar submitSpinner; // progress bar passed to the password match check
    public ProgressBar loadingSpinner; // progress bar passed to the password strength check

    public LinearLayout firstRow; // first row of the reset password fields
    public LinearLayout passwordRow; // second row of the reset password fields

    // text views
    public TextView title; // title of the dialog
    public TextView blurb; // quick description at top of dialog
    public TextView enterHint; // info on how to enter the code
    public TextView usernameLabel; // username
    public TextView codeLabel; // code
    public TextView newPasswordLabel; // new password
    public TextView confirmLabel; // confirm password
    public TextView birthdayLabel; // birthday
    public TextView iconView; // icon for calendar image
    public TextView resetLink; // Reset password link
    public TextView rulesText; // password rules

    // date picker limited to today and earlier
    public final void showDatePicker(final EditText dateField) {
        // The picker opens on today's date, and a max date of the current time keeps future
        // birthdays from being chosen.
        final var calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        final var datePickerDialog = new DatePickerDialog(activity, new DateListener(this, dateField), year, month, day);
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /** The birthday field's date as English-digit text, the form the server reads, whatever the locale. */
    public final String birthdayInEnglish() {
        // Parses the displayed text back to a date and reformats it in the English format, so a
        // date shown with locale digits comes back as 05/03/1990 in ASCII digits. Text that does
        // not parse is returned unchanged.
        final String text = birthdayField.getText().toString();
        try {
            return englishDateFormat.format(dateFormat.parse(text));
        } catch (java.text.ParseException e) {
            return text;
        }
    }

    // ensure users didn't 'forget' to enter data
    public final boolean validateInputs(final EditText field, final EditText birthdayInput, final String operation) {
        // Operation names match case-insensitively, and any operation other than the two forgot
        // flows passes with no checks. Both forgot flows require the first field and the birthday
        // to be non-empty and differ only in the message key.
        if (operation.equalsIgnoreCase("FORGOT_PASSWORD")) {
            if (field.getText().toString().isEmpty() || birthdayInput.getText().toString().isEmpty()) {
                showError(Strings.text("forgotPasswordValidation"));
                return false;
            }
        } else if (operation.equalsIgnoreCase("FORGOT_USERNAME")) {
            if (field.getText().toString().isEmpty() || birthdayInput.getText().toString().isEmpty()) {
                showError(Strings.text("forgotUsernameValidation"));
                return false;
            }
        }
        return true;
    }


    public final void showError(final String message) {
        // Shows a separate alert over the dialog; the OK button has no listener, so it only
        // dismisses the alert.
        final var alert = new AlertDialog.Builder(activity);
        alert.setPositiveButton(Strings.buttonText("ok"), null);
        alert.setMessage(message);
        alert.show();
    }

    // dialog display
    public final void showDialog(final Activity act, final String mode, final String code) {
        // The activity is stored before anything else because the builder, the inflater and every
        // later handler use it.
        activity = act;
        dialogBuilder = new AlertDialog.Builder(activity);
        final var inflater = activity.getLayoutInflater();

        // Inflated with no parent since the builder's setView attaches the layout.
        final var dialogView = inflater.inflate(R.layout.dialog_password_reset, null);

        // ui elements
        title = dialogView.findViewById(R.id.modal_header);
        blurb = dialogView.findViewById(R.id.modal_blurb);
        enterHint = dialogView.findViewById(R.id.modal_enter);
        usernameLabel = dialogView.findViewById(R.id.modal_username_label);
        codeLabel = dialogView.findViewById(R.id.modal_code_label);
        newPasswordLabel = dialogView.findViewById(R.id.modal_password_label);
        confirmLabel = dialogView.findViewById(R.id.modal_confirm_label);
        birthdayLabel = dialogView.findViewById(R.id.modal_birthday_label);
        headerText = dialogView.findViewById(R.id.modal_error);
        iconView = dialogView.findViewById(R.id.password_birthday_icon);
        resetLink = dialogView.findViewById(R.id.reset_link);
        rulesText = dialogView.findViewById(R.id.modal_rules);
        usernameField = dialogView.findViewById(R.id.modal_username);
        codeField = dialogView.findViewById(R.id.modal_code);
        // A non-null code prefills the code field so the user need not type it; null leaves the
        // field as the layout defines it.
        if (code != null) {
            codeField.setText(code);
        }
        newPasswordField = dialogView.findViewById(R.id.modal_password);
        confirmField = dialogView.findViewById(R.id.modal_confirm);
        birthdayField = dialogView.findViewById(R.id.modal_birthday);
        submitButton = dialogView.findViewById(R.id.modal_submit);
        firstRow = dialogView.findViewById(R.id.password_row_1);
        passwordRow = dialogView.findViewById(R.id.password_row_2);
        loadingSpinner = dialogView.findViewById(R.id.password_loading);
        submitSpinner = dialogView.findViewById(R.id.submit_loading);

        // icons
        com.bumptech.glide.FontCache.setTypeface(iconView, App.application, "fonts/fontawesome.ttf");
        // The calendar glyph comes from a string resource drawn in the font set just above.
        iconView.setText(App.application.getString(R.string.bs_calendar2));

        // some other configs
        dialogBuilder.setCancelable(true);
        dialogBuilder.setView(dialogView);

        // update strength validator
        newPasswordField.addTextChangedListener(new AmountWatcher(this, 0));

        // Kind 1 makes the confirm field's watcher run only the match check, while the new
        // password field's watcher, added with kind 0, also updates strength.
        confirmField.addTextChangedListener(new AmountWatcher(this, 1));

        if (dialogBuilder == null) {
            dialogBuilder.create();
        }


        // Comparing from the constant side keeps a null mode from reaching showMode, whose string
        // switch would throw on null. Any other mode leaves the views as the layout defines them.
        if ("FORGOT_PASSWORD".equals(mode)) {
            showMode("FORGOT_PASSWORD");
        } else if ("FORGOT_USERNAME".equals(mode)) {
            showMode("FORGOT_USERNAME");
        } else if ("RESET_PASSWORD".equals(mode)) {
            showMode("RESET_PASSWORD");
        }

        // show both builds and displays the dialog, and the result is kept in the static field.
        dialog = dialogBuilder.show();
    }

    // enables the submit button, dimming it to 50% when disabled
    public final void setSubmitEnabled(final Boolean enabled) {
        // The argument is a boxed Boolean, so passing null throws when it is unboxed.
        submitButton.setEnabled(enabled);
        submitButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    //updating dialog as per mode
    public final void showMode(final String mode) {
        // hide everything by default and show what's needed in the switch case
        title.setVisibility(View.GONE);
        // Resetting the listed views first lets showMode be called again, as the reset link does,
        // so each flow starts from the same hidden state for these views.
        blurb.setVisibility(View.GONE);
        enterHint.setVisibility(View.GONE);
        usernameLabel.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        codeLabel.setVisibility(View.GONE);
        newPasswordLabel.setVisibility(View.GONE);
        confirmLabel.setVisibility(View.GONE);
        birthdayLabel.setVisibility(View.GONE);
        birthdayField.setVisibility(View.GONE);
        usernameField.setVisibility(View.GONE);
        codeField.setVisibility(View.GONE);
        newPasswordField.setVisibility(View.GONE);
        confirmField.setVisibility(View.GONE);
        firstRow.setVisibility(View.GONE);
        passwordRow.setVisibility(View.GONE);
        resetLink.setVisibility(View.GONE);

        // A mode that matches none of the cases leaves every view hidden above still hidden and
        // sets no listeners.
        switch (mode) {
            case "FORGOT_PASSWORD":
                // Show main stuff
                title.setVisibility(View.VISIBLE);
                title.setText(Strings.text("resetYourPassword"));
                blurb.setVisibility(View.VISIBLE);
                blurb.setText(Strings.text("forgotPasswordBlurb"));

                enterHint.setVisibility(View.VISIBLE);
                enterHint.setText(Strings.text("forgotPasswordEnter"));
                usernameLabel.setVisibility(View.VISIBLE);
                usernameLabel.setText(Strings.text("username"));
                usernameField.setVisibility(View.VISIBLE);
                codeLabel.setVisibility(View.GONE);
                codeField.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);

                birthdayLabel.setVisibility(View.VISIBLE);
                birthdayField.setVisibility(View.VISIBLE);
                birthdayLabel.setText(Strings.text("birthday"));
                // TYPE_NULL keeps the keyboard from opening, so the birthday can only be entered
                // through the date picker.
                birthdayField.setInputType(InputType.TYPE_NULL);
                // The focus listener opens the picker on the tap that gives the field focus. The
                // click listener covers later taps while the field already has focus, since those
                // fire no focus change.
                birthdayField.setOnFocusChangeListener(new FocusHandler(0, this));
                birthdayField.setOnClickListener(new ClickHandler(this, 0));
                iconView.setOnClickListener(new ClickHandler(this, 1));

                submitButton.setText(Strings.text("submit"));
                submitButton.setOnClickListener(new ClickHandler(this, 2));
                // Enabled up front because the forgot flows check their inputs only when submit is
                // tapped.
                setSubmitEnabled(true);

                // Reset password at this stage
                resetLink.setVisibility(View.VISIBLE);
                resetLink.setText(Strings.text("resetPassword"));
                // Kind 3 calls showMode with the reset mode, swapping to the reset fields within
                // the same dialog.
                resetLink.setOnClickListener(new ClickHandler(this, 3));
                break;

            case "FORGOT_USERNAME":
                title.setVisibility(View.VISIBLE);
                title.setText(Strings.text("forgotUsername"));
                blurb.setVisibility(View.VISIBLE);
                // The blurb's placeholder is filled with a fixed product name.
                blurb.setText(Strings.text("forgotUsernameBlurb").replace("[placeholder]", "PlanCentral"));
                usernameLabel.setVisibility(View.VISIBLE);
                // The username field is reused for the email address, which ClickHandler kind 6
                // sends.
                usernameLabel.setText(Strings.text("email"));
                usernameField.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                codeLabel.setVisibility(View.GONE);
                codeField.setVisibility(View.GONE);
                //4,5,6 is for forgot username
                birthdayLabel.setVisibility(View.VISIBLE);
                birthdayField.setVisibility(View.VISIBLE);
                birthdayLabel.setText(Strings.text("birthday"));
                birthdayField.setInputType(InputType.TYPE_NULL);
                birthdayField.setOnFocusChangeListener(new FocusHandler(1, this));
                birthdayField.setOnClickListener(new ClickHandler(this, 4));
                iconView.setOnClickListener(new ClickHandler(this, 5));
                submitButton.setText(Strings.text("submit"));
                submitButton.setOnClickListener(new ClickHandler(this, 6));
                setSubmitEnabled(true);
                break;

            case "RESET_PASSWORD":
                title.setVisibility(View.VISIBLE);
                title.setText(Strings.text("resetPasswordTitle"));
                blurb.setVisibility(View.VISIBLE);
                blurb.setText(Strings.text("resetPasswordBlurb"));
                usernameLabel.setText(Strings.text("username"));
                usernameLabel.setVisibility(View.VISIBLE);
                usernameField.setVisibility(View.VISIBLE);
                codeField.setVisibility(View.VISIBLE);
                newPasswordField.setVisibility(View.VISIBLE);
                confirmField.setVisibility(View.VISIBLE);
                confirmField.setVisibility(View.VISIBLE);
                codeLabel.setVisibility(View.VISIBLE);
                codeLabel.setText(Strings.text("code"));
                newPasswordLabel.setVisibility(View.VISIBLE);
                newPasswordLabel.setText(Strings.text("newPassword"));
                confirmLabel.setVisibility(View.VISIBLE);
                confirmLabel.setText(Strings.text("confirmPassword"));
                firstRow.setVisibility(View.VISIBLE);
                passwordRow.setVisibility(View.VISIBLE);
                submitButton.setText(Strings.text("submit"));
                // Kind 7 falls to ClickHandler's default branch, which checks the fields itself
                // before sending the reset request.
                submitButton.setOnClickListener(new ClickHandler(this, 7));
                rulesText.setVisibility(View.VISIBLE);
                rulesText.setText(Strings.text("newPasswordRules"));
                // Starts disabled; only the password watchers turn it on, when the match check run
                // on typing passes.
                setSubmitEnabled(false);
        }
    }
}
