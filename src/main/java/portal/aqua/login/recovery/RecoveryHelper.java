/*
 * Builds and runs a single recovery dialog with three modes: password recovery by user field and
 * birthday, username recovery by email and birthday, and setting a new password with a code.
 * createLoginModalPopUpDialog inflates the layout, stores its views in fields, attaches password
 * watchers, applies the requested mode through setUI and shows the dialog. Each mode's submit
 * handler checks its fields and then starts LongOperation, which calls AuthHelper off the main
 * thread and reports a mapped status code through publishProgress. onProgressUpdate turns that
 * code into a message dialog and, on success, dismisses the dialog held in the static sDialog.
 */
package portal.aqua.login.recovery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import aqua.portal.grouphealth.ca.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import portal.aqua.login.AuthHelper;
import portal.aqua.login.PasswordHelper;
import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

/**
 * The view fields are null until createLoginModalPopUpDialog has run, so setUI, resetAll,
 * setSubmitEnabled and the submit handlers must only be called after it.
 */
public class RecoveryHelper
{
    /**
     * Static, so every instance shares the dialog most recently shown, and a finished
     * LongOperation dismisses that dialog whichever instance started it.
     */
    public static AlertDialog sDialog;
    public static AlertDialog.Builder sBuilder;
    public Activity mActivity;

    static final String kDateFormatPattern = "dd/MM/yyyy";
    /**
     * Formats with the default locale, so the birthday field shows the date the way the user's
     * locale writes it.
     */
    public DateFormat mLocaleDateFormat = new SimpleDateFormat(kDateFormatPattern);
    /**
     * Same pattern under English rules; its output, not the field text, is what the forgot
     * requests send.
     */
    public DateFormat mEnglishDateFormat = new SimpleDateFormat(kDateFormatPattern, Locale.ENGLISH);
    /**
     * Stays empty until a date is picked; the birthday field takes no typed input, so a non-empty
     * birthday field means this was set by the same picker callback.
     */
    public String mDateInEnglish = "";

    public TextView title,titleBlurb, titleBlurb2, calendar, username,code, newPassword, confirmPassword, birthday, matchPassword, resetWithCode, buttomBlurb;

    public EditText userEd, codeEd, passwordEd, confirmPasswordEd,birthdayEd;

    public Button submit;

    public ProgressBar progressBar1,progressBar2;

    public LinearLayout passwordLayout,confirmPasswordLayout;

    /**
     * These keys choose the mode in setUI and also travel as the type parameter that LongOperation
     * branches on.
     */
    public static final String FORGOT_PASSWORD = "FORGOT_PASSWORD";
    public static final String FORGOT_USERNAME = "FORGOT_USERNAME";
    public static final String RESET_PASSWORD = "RESET_PASSWORD";

    /**
     * Inflates the recovery layout, binds every view, wires the password watchers, applies the
     * mode and shows the dialog, storing the builder and dialog in the static fields. A non-null
     * code is placed into the code field before any mode is applied.
     */
    public void createLoginModalPopUpDialog(final Activity activity, String recoveryType, String code)
    {
        mActivity = activity;
        sBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View forgotPopUpDialogView;
        forgotPopUpDialogView = inflater.inflate(R.layout.recovery_password_layout, null);

        title = (TextView) forgotPopUpDialogView.findViewById(R.id.title_text );
        titleBlurb = (TextView) forgotPopUpDialogView.findViewById(R.id.title_blurb_text );
        titleBlurb2 = (TextView) forgotPopUpDialogView.findViewById(R.id.title_blurb_text_2 );
        username = (TextView) forgotPopUpDialogView.findViewById(R.id.username_text);
        this.code = (TextView) forgotPopUpDialogView.findViewById(R.id.code_text);
        newPassword = (TextView) forgotPopUpDialogView.findViewById(R.id.password_text);
        confirmPassword = (TextView) forgotPopUpDialogView.findViewById(R.id.confirm_password_text);
        birthday = (TextView) forgotPopUpDialogView.findViewById(R.id.birthday_text);
        matchPassword = (TextView) forgotPopUpDialogView.findViewById(R.id.match_password);
        calendar = (TextView) forgotPopUpDialogView.findViewById(R.id.calendar);
        resetWithCode = (TextView) forgotPopUpDialogView.findViewById(R.id.reset_with_code);
        buttomBlurb = (TextView) forgotPopUpDialogView.findViewById(R.id.bottom_blurb_text);

        userEd = (EditText) forgotPopUpDialogView.findViewById(R.id.username );
        codeEd = (EditText) forgotPopUpDialogView.findViewById(R.id.code );
        if(code!=null){
            this.codeEd.setText(code);
        }
        passwordEd = (EditText) forgotPopUpDialogView.findViewById(R.id.password_text_input_edit_text );
        confirmPasswordEd = (EditText) forgotPopUpDialogView.findViewById(R.id.confirm_password_text_input_edit_text );
        birthdayEd = (EditText)forgotPopUpDialogView.findViewById(R.id.birthday );
        submit = (Button) forgotPopUpDialogView.findViewById(R.id.submit );
        passwordLayout = (LinearLayout) forgotPopUpDialogView.findViewById(R.id.password_layout );
        confirmPasswordLayout = (LinearLayout) forgotPopUpDialogView.findViewById(R.id.confirm_password_layout );
        progressBar1 = (ProgressBar)forgotPopUpDialogView.findViewById(R.id.progressBar1);
        progressBar2 = (ProgressBar)forgotPopUpDialogView.findViewById(R.id.progressBar2);

        // Switches the calendar label to an icon font so the string resource renders as a calendar
        // glyph.
        FontManager.setAwesomeIcons(calendar, App.getContext(), "fonts/fontawesome.ttf");
        calendar.setText(App.getContext().getString(R.string.fa_calendar));
        sBuilder.setCancelable(true);
        sBuilder.setView(forgotPopUpDialogView);

        // Re-evaluates the new password on every keystroke and keeps the submit button's state in
        // step with both password fields.
        passwordEd.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                new PasswordHelper(mActivity).checkPassword1(passwordEd, progressBar1);
                // The match check runs only after something is typed in the confirm field; until
                // then submit stays disabled even if the password alone passes.
                if(confirmPasswordEd.getText().toString().length() > 0)
                {
                    Boolean valid = new PasswordHelper(mActivity).checkPassword2(passwordEd, confirmPasswordEd, matchPassword, progressBar2, false);
                    setSubmitEnabled(valid);
                }
                else
                {
                    setSubmitEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        });

        // Re-checks the match whenever the confirmation changes, so editing either field can
        // enable or disable submit.
        confirmPasswordEd.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                Boolean valid = new PasswordHelper(mActivity).checkPassword2(passwordEd, confirmPasswordEd, matchPassword, progressBar2, false);
                setSubmitEnabled(valid);
            }
            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        });

        if (sBuilder == null)
            sBuilder.create();

        // A recoveryType matching none of the three keys skips setUI, and the dialog shows the
        // views with whatever visibility the layout gives them.
        if (FORGOT_PASSWORD.equals(recoveryType))
        {
            setUI(FORGOT_PASSWORD);

        } else if (FORGOT_USERNAME.equals(recoveryType)) {
            setUI(FORGOT_USERNAME);

        } else if (RESET_PASSWORD.equals(recoveryType)) {
            setUI(RESET_PASSWORD);
        }

        // show() both creates and displays the dialog; the result is kept so a successful request
        // can dismiss it.
        sDialog = sBuilder.show();
    }

    /**
     * Disabled buttons are drawn at half opacity and enabled ones at full, so the state is visible
     * as well as enforced.
     */
    private void setSubmitEnabled(Boolean valid)
    {
        submit.setEnabled(valid);
        submit.setAlpha((valid ? 1 : (float) 0.5));
    }

    public void forgotPassword(EditText editText,EditText editText2){
        if(checkFields(editText,editText2,FORGOT_PASSWORD)){
            // setUI passes the user field as editText and the birthday field as editText2. So
            // "username" here holds the birthday as mDateInEnglish, and "email" holds the user
            // field.
            String username = mDateInEnglish;
            String email = editText.getText().toString();
            // The loading screen is removed in LongOperation.onPostExecute, which runs once the
            // background work returns, including after a caught exception.
            Utils.addLoadingScreen(mActivity, true);
            new LongOperation().execute(email, username, FORGOT_PASSWORD);

        }
    }
    /**
     * Same flow as forgotPassword with a different message on failure and the FORGOT_USERNAME
     * type; here the user field holds an email.
     */
    public void forgotUsername(EditText editText,EditText editText2){
        if(checkFields(editText,editText2,FORGOT_USERNAME)){
            String username = mDateInEnglish;
            String email = editText.getText().toString();

            Utils.addLoadingScreen(mActivity, true);
            new LongOperation().execute(email, username, FORGOT_USERNAME);
        }

    }

    /**
     * Shows a mode-specific message and returns false when either field is empty; any action type
     * other than the two forgot modes is accepted without checking.
     */
    public boolean checkFields(EditText editText,EditText editText2,String actionType){
    boolean fieldstatus = true;
    if(actionType.equalsIgnoreCase(FORGOT_PASSWORD)){
        if(!validateFieldsContent(editText,editText2)) {
        String messageResponse = Loc.getTextOffline("forgotPasswordValidation");
        createDialog(messageResponse);
        fieldstatus = false;
        }
    }
    else if(actionType.equalsIgnoreCase(FORGOT_USERNAME)){
        if(!validateFieldsContent(editText,editText2)) {
            String messageResponse = Loc.getTextOffline("forgotUsernameValidation");
            createDialog(messageResponse);
            fieldstatus = false;
        }
    }
        return fieldstatus;
    }

    /**
     * Only tests for empty text, with no format check; for example "a" and "05/03/1990" pass,
     * while "" in either field fails.
     */
    public boolean validateFieldsContent(EditText userName, EditText birthday){
        boolean username = userName.getText().toString().isEmpty();
        boolean date = birthday.getText().toString().isEmpty();
        return !(username || date);
    }

    /**
     * Sends the reset only when both passwords are equal and the user and code fields are
     * non-empty; otherwise it shows the validation dialog and sends nothing.
     */
    public void resetPassword( EditText email,EditText code, EditText newPassword,EditText confirmPassword){
        String emailValue = email.getText().toString();
        String codeValue = code.getText().toString();
        String password = newPassword.getText().toString();
        String confirmPasswordString = confirmPassword.getText().toString();
        if(password.equals(confirmPasswordString) && !emailValue.isEmpty() && !codeValue.isEmpty()){
            Utils.addLoadingScreen(mActivity, true);
            // Four parameters here, with the type last at index 3, unlike the three-parameter
            // forgot requests where the type sits at index 2.
            new LongOperation().execute(emailValue, codeValue, password, RESET_PASSWORD);
        }else{
            String messageResponse = Loc.getTextOffline("forgotPasswordValidation");
            createDialog(messageResponse);
        }
    }

    /**
     * Switches the dialog between modes. Because setOnClickListener replaces the earlier listener,
     * each call rebinds submit to the current mode's action.
     */
    public void setUI(String mode)
    {
        // Hides every mode-specific view first, so switching, for example, from password recovery
        // to reset leaves no birthday field behind.
        resetAll();

        switch (mode) {
            case RESET_PASSWORD:

                title.setVisibility(TextView.VISIBLE);
                title.setText(Loc.getTextOffline("resetPasswordTitle"));

                titleBlurb.setVisibility(TextView.VISIBLE);
                titleBlurb.setText(Loc.getTextOffline("resetPasswordBlurb"));

                username.setText(Loc.getTextOffline("username"));

                username.setVisibility(TextView.VISIBLE);
                userEd.setVisibility(TextView.VISIBLE);

                codeEd.setVisibility(TextView.VISIBLE);
                passwordEd.setVisibility(TextView.VISIBLE);
                confirmPasswordEd.setVisibility(TextView.VISIBLE);
                confirmPasswordEd.setVisibility(TextView.VISIBLE);

                code.setVisibility(TextView.VISIBLE);
                code.setText(Loc.getTextOffline("code"));
                newPassword.setVisibility(TextView.VISIBLE);
                newPassword.setText(Loc.getTextOffline("newPassword"));

                confirmPassword.setVisibility(TextView.VISIBLE);
                confirmPassword.setText(Loc.getTextOffline("confirmPassword"));

                passwordLayout.setVisibility(LinearLayout.VISIBLE);
                confirmPasswordLayout.setVisibility(LinearLayout.VISIBLE);

                submit.setText(Loc.getTextOffline("submit"));
                submit.setOnClickListener(v->{
                    resetPassword(userEd,codeEd,passwordEd,confirmPasswordEd);
                });
                buttomBlurb.setVisibility(TextView.VISIBLE);
                buttomBlurb.setText(Loc.getTextOffline("newPasswordRules"));
                // Starts disabled; only the two password watchers can enable it once the entries
                // pass PasswordHelper's checks.
                setSubmitEnabled(false);
                break;
            case FORGOT_PASSWORD:
                title.setVisibility(TextView.VISIBLE);
                title.setText(Loc.getTextOffline("resetYourPassword"));

                titleBlurb.setVisibility(TextView.VISIBLE);
                titleBlurb.setText(Loc.getTextOffline("forgotPasswordBlurb"));

                titleBlurb2.setVisibility(TextView.VISIBLE);
                titleBlurb2.setText(Loc.getTextOffline("forgotPasswordEnter"));

                username.setVisibility(TextView.VISIBLE);
                username.setText(Loc.getTextOffline("username"));
                userEd.setVisibility(TextView.VISIBLE);
                code.setVisibility(TextView.GONE);
                codeEd.setVisibility(TextView.GONE);
                calendar.setVisibility(TextView.VISIBLE);

                birthday.setVisibility(TextView.VISIBLE);
                birthdayEd.setVisibility(TextView.VISIBLE);
                birthday.setText(Loc.getTextOffline("birthday"));
                // Blocks the soft keyboard and typing, so the date can only come from the picker.
                birthdayEd.setInputType(InputType.TYPE_NULL);
                // On an unfocused field the first tap gives focus rather than a click, so the
                // focus listener handles that tap and the click listener handles later taps.
                birthdayEd.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus)
                    {
                        addCalendar(birthdayEd);
                    }
                });
                birthdayEd.setOnClickListener((view)->{
                    addCalendar(birthdayEd);
                });
                calendar.setOnClickListener((view)->{
                    addCalendar(birthdayEd);
                });
                submit.setText(Loc.getTextOffline("submit"));
                submit.setOnClickListener(v->{

                    forgotPassword(userEd,birthdayEd);
                });
                // Enabled straight away because the watchers only look at the password fields,
                // which this mode hides; empty fields are caught later by checkFields.
                setSubmitEnabled(true);

                resetWithCode.setVisibility(TextView.VISIBLE);
                resetWithCode.setText(Loc.getTextOffline("resetPassword"));
                // Lets a user who already has a code switch this same dialog to the reset form
                // without closing it.
                resetWithCode.setOnClickListener((v)->{
                    setUI(RESET_PASSWORD);
                });
                break;
            case FORGOT_USERNAME:

                title.setVisibility(TextView.VISIBLE);
                title.setText(Loc.getTextOffline("forgotUsername"));

                titleBlurb.setVisibility(TextView.VISIBLE);
                // Fills the template's placeholder with a fixed name before it is shown.
                titleBlurb.setText(Loc.getTextOffline("forgotUsernameBlurb").replace("[placeholder]", "myBrandTwo"));

                username.setVisibility(TextView.VISIBLE);
                username.setText(Loc.getTextOffline("email"));
                userEd.setVisibility(TextView.VISIBLE);
                calendar.setVisibility(TextView.VISIBLE);
                code.setVisibility(TextView.GONE);
                codeEd.setVisibility(TextView.GONE);
                birthday.setVisibility(TextView.VISIBLE);
                birthdayEd.setVisibility(TextView.VISIBLE);
                birthday.setText(Loc.getTextOffline("birthday"));
                birthdayEd.setInputType(InputType.TYPE_NULL);
                birthdayEd.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus)
                    {
                        addCalendar(birthdayEd);
                    }
                });
                birthdayEd.setOnClickListener((view)->{
                    addCalendar(birthdayEd);
                });
                calendar.setOnClickListener((view)->{
                    addCalendar(birthdayEd);
                });
                submit.setText(Loc.getTextOffline("submit"));
                submit.setOnClickListener(v->{

                    forgotUsername(userEd,birthdayEd);
                });
                setSubmitEnabled(true);

                break;


        }

    }
    /**
     * Opens a date picker starting on today's date and, on confirmation, writes the chosen date
     * into the field and into mDateInEnglish.
     */
    public void addCalendar( EditText birthdayEd) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // The picker's month is zero-based, matching Calendar.MONTH; choosing 5 March 1990 gives
        // monthOfYear 2 and the text "05/03/1990" under the pattern.
        DatePickerDialog dpd = new DatePickerDialog(mActivity, (datepicker, y, monthOfYear, dayOfMonth) -> {

            // A fresh instance keeps the current time of day, but the pattern prints only day,
            // month and year, so that part never appears.
            Calendar chosenDate = Calendar.getInstance();
            chosenDate.set(Calendar.YEAR, y);
            chosenDate.set(Calendar.MONTH, monthOfYear);
            chosenDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            birthdayEd.setText(mLocaleDateFormat.format(chosenDate.getTime()));
            mDateInEnglish = mEnglishDateFormat.format(chosenDate.getTime());

        }, year, month, day);

        // Caps the picker at the present moment so no future birthday can be chosen.
        dpd.getDatePicker().setMaxDate(System.currentTimeMillis());

        dpd.show();
    };

    /**
     * Hides the mode-dependent views before a mode is applied. It changes only visibility, not
     * text, listeners or the submit state, so setUI must set those again for each mode.
     */
    public void resetAll() {
        title.setVisibility(TextView.GONE);
        titleBlurb.setVisibility(TextView.GONE);
        titleBlurb2.setVisibility(TextView.GONE);
        username.setVisibility(TextView.GONE);
        calendar.setVisibility(TextView.GONE);
        code.setVisibility(TextView.GONE);
        newPassword.setVisibility(TextView.GONE);

        confirmPassword.setVisibility(TextView.GONE);

        birthday.setVisibility(TextView.GONE);
        birthdayEd.setVisibility(TextView.GONE);

        userEd.setVisibility(TextView.GONE);
        codeEd.setVisibility(TextView.GONE);
        passwordEd.setVisibility(TextView.GONE);
        confirmPasswordEd.setVisibility(TextView.GONE);

        passwordLayout.setVisibility(LinearLayout.GONE);
        confirmPasswordLayout.setVisibility(LinearLayout.GONE);
        resetWithCode.setVisibility(TextView.GONE);

    }
    /**
     * Shows a plain message with one OK button whose null listener just closes the dialog.
     */
    public void createDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setPositiveButton(Loc.get("ok"), null);
        builder.setMessage(message);
        builder.show();
    }


    /**
     * Runs one AuthHelper call off the main thread and reports a single status code through
     * publishProgress, so all UI work happens in the callbacks on the main thread.
     */
    class LongOperation extends AsyncTask<String, Integer, String>
    {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Starts at 500, so a request that never sets it is still treated as a server failure.
            int response = 500;

            try {
                // For a forgot-password request, every response below 500, not just 200, is
                // reported as 200, so the user sees the same "email sent" message for a 404 as for
                // a 200; 500 and above pass through as they are.
                if(params[2].equals(FORGOT_PASSWORD)){
                    response = AuthHelper.getInstance().forgotPassword(params[0].trim(),params[1]);
                    if(response ==200){
                        publishProgress(200);
                    }
                    else if(response <500){
                        publishProgress(200);

                    }
                    else {
                        publishProgress(response);
                    }
                }
                else if(params[2].equals(FORGOT_USERNAME)){
                    // Same mapping as forgot-password, but success is reported as 201 so
                    // onProgressUpdate picks the username message.
                    response = AuthHelper.getInstance().forgotUsername(params[0].trim(),params[1]);
                    if(response ==200){
                        publishProgress(201);
                    }
                    else if(response <500){
                        publishProgress(201);
                    }
                    else {
                        publishProgress(response);
                    }
                }
                else if(params[3].equals(RESET_PASSWORD)){

                    // Any status below 400 counts as success (202); everything else collapses to
                    // 500, so the user sees the general error rather than the specific code.
                    response = AuthHelper.getInstance().resetPassword(params[0].trim(),params[1],params[2]);
                    if(response <400){
                        publishProgress(202);
                    }
                    else {
                        publishProgress(500);
                    }
                }

            }
            catch (Exception exception)
            {
                // Any thrown exception, including a network failure, becomes the general 500 error
                // dialog.
                publishProgress(500);

                exception.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Removes the loading screen that the submit handlers put up before execute.
            Utils.addLoadingScreen(mActivity, false);

        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            int responseCode = progress[0];
            String messageResponse=null;
            String red = null;
            String phone = null;
            String blue = null;

            // The checks run in order and later matches overwrite earlier ones; the constant
            // string contains only the third check's text, so index 1 of the brand name, phone and
            // email arrays is what gets used.
            if("brandtwo_prod".toLowerCase().contains("brandthree")){
                red = Loc.sBrandName[2];
                phone = Loc.sBrandPhone[2];
                blue = Loc.sBrandEmail[2];
            }
            if("brandtwo_prod".toLowerCase().contains("brandone")){
                red = Loc.sBrandName[0];
                phone = Loc.sBrandPhone[0];
                blue = Loc.sBrandEmail[0];
            }
            if("brandtwo_prod".toLowerCase().contains("brandtwo")){
                red = Loc.sBrandName[1];
                phone = Loc.sBrandPhone[1];
                blue = Loc.sBrandEmail[1];
            }

            if(responseCode >=200 && responseCode <= 202){
                // On success the form is closed first, so the message dialog shown next is the
                // only one left open.
                if(sDialog!=null){
                    sDialog.dismiss();
                }
                if (responseCode == 200){
                    messageResponse = Loc.getTextOffline("forgotPasswordEmailSent");
                    // The three placeholders take the brand name, phone and email chosen above.
                    messageResponse = messageResponse.replace("[placeholder]",red);
                    messageResponse = messageResponse.replace("[placeholder1]",phone);
                    messageResponse = messageResponse.replace("[placeholder2]",blue);

                }
                if (responseCode == 201){
                    messageResponse = Loc.getTextOffline("forgotUsernameEmailSent");
                    messageResponse = messageResponse.replace("[placeholder]",red);
                    messageResponse = messageResponse.replace("[placeholder1]",phone);
                    messageResponse = messageResponse.replace("[placeholder2]",blue);

                }
                if (responseCode == 202){
                    messageResponse = Loc.getTextOffline("passwordSuccess");
                }
                createDialog(messageResponse);
            }

            else if(responseCode==-80){
                Toast.makeText(mActivity,Loc.getTextOffline("generalValidationBlurb"),
                        Toast.LENGTH_SHORT).show();
            }
            else if(responseCode==-101){
                Toast.makeText(mActivity,Loc.getTextOffline("newPasswordRules"),
                        Toast.LENGTH_SHORT).show();
            }
            else if(responseCode >=500){
                // The error text takes the brand name and phone; unlike the success messages, no
                // email placeholder is filled.
                messageResponse = Loc.getTextOffline("Cannot process your request.");
                messageResponse = messageResponse.replace("[placeholder]",red);
                messageResponse = messageResponse.replace("[placeholder1]",phone);
                createDialog(messageResponse);
            }
        }
    }
}
