/*
 * Provides a form for creating or editing one authorized contact: first name, last name, a
 * six-character PIN and an expiry date picked from a bounded range. The factory methods store the
 * new-or-edit mode and the contact as JSON in the arguments, and onCreateView reads them back to
 * fill the fields and decide whether deleting is offered. submit validates the fields, builds or
 * updates the contact and runs SubmitLongOperation. That task calls the create or update endpoint
 * off the main thread and leaves any HTTP status in shared fields for its onPostExecute to turn
 * into an alert. delete asks for confirmation and runs DeleteLongOperation. Both tasks pop the
 * back stack when they succeed.
 */
package portal.aqua.profile.belviria;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import aqua.portal.grouphealth.ca.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import portal.aqua.claims.ToolTipHelper;
import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.AuthorizedContact;
import portal.aqua.portal.App;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.AlertUtil;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.UserInteractionEditText;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

import retrofit2.HttpException;
import retrofit2.Response;

public class AuthorizedContactEditFragment extends Fragment {

    private TextView mTitleTx;
    private TextView mFirstNameText;
    private TextView mLastNameText;
    private TextView mPinText;
    private TextView mDateText;
    private TextView mFooterText;
    private TextView mPinTooltipIcon;
    private TextView mDateTooltipIcon;
    private TextView mCalenderText;
    Button mDeleteButton;
    Button mCancelButton;
    Button mSubmitButton;
    private UserInteractionEditText mFirstNameEdit;
    private UserInteractionEditText mLastNameEdit;
    private UserInteractionEditText mPinEdit;
    private EditText mDateEdit;
    ToolTipHelper mPinTooltipHelper;
    ToolTipHelper mDateTooltipHelper;
    LinearLayout mDeleteButtonLayout;

    /**
     * A PIN is accepted only at exactly this length; both isPinValid and the PIN text watcher
     * compare against it.
     */
    private static final int PIN_LENGTH = 6;

    /**
     * Set by the factory methods, which also keep them in the arguments, so that an instance the
     * framework rebuilds with the no-arg constructor gets them back in onCreateView.
     */
    private boolean isNew = false;
    private AuthorizedContact mContact = null;

    /**
     * The picked expiry as a Date, while the date field only shows it as text. submit formats this
     * value, not the field's text, for the request.
     */
    private Date mExpiryDate = null;

    static final String DATE_FORMAT_PATTERN = "dd MMM yyyy";
    /**
     * Same pattern in two locales. The default-locale format fills the visible date field, and the
     * English one produces the expiry string put on the contact in submit, so month abbreviations
     * sent in requests are English.
     */
    DateFormat mLocaleDateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
    DateFormat mEnglishDateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.ENGLISH);

    /**
     * Written by SubmitLongOperation on its background thread and read in its onPostExecute. Both
     * are reset at the start of every run so an earlier failure's status is not reused.
     */
    int errorCode = -1;
    Response errorResponse = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_authorized_contact_edit, container, false);

        mTitleTx = root.findViewById(R.id.titleTx);
        mFirstNameText = root.findViewById(R.id.firstNameText);
        mFirstNameEdit = root.findViewById(R.id.firstNameEdit);
        mLastNameText = root.findViewById(R.id.lastNameText);
        mLastNameEdit = root.findViewById(R.id.lastNameEdit);
        mPinText = root.findViewById(R.id.pinText);
        mPinEdit = root.findViewById(R.id.pinEdit);
        mPinTooltipIcon = root.findViewById(R.id.pinTooltipIcon);
        mDateText = root.findViewById(R.id.dateText);
        mDateEdit = root.findViewById(R.id.dateEdit);
        mDateTooltipIcon = root.findViewById(R.id.dateTooltipIcon);
        mCalenderText = root.findViewById(R.id.calendarText);
        mDeleteButton = root.findViewById(R.id.deleteButton);
        mFooterText = root.findViewById(R.id.footerText);
        mDeleteButtonLayout = root.findViewById(R.id.deleteButtonLayout);
        mDeleteButton = root.findViewById(R.id.deleteButton);
        mCancelButton = root.findViewById(R.id.cancelButton);
        mSubmitButton = root.findViewById(R.id.submitButton);

        addNameListener(mFirstNameText, mFirstNameEdit);
        addNameListener(mLastNameText, mLastNameEdit);
        addPinListener(mPinEdit);

        mTitleTx.setText(Loc.get("authorizedContacts"));
        mFirstNameText.setText(Loc.get("firstName"));
        mLastNameText.setText(Loc.get("lastName"));
        mPinText.setText(Loc.get("pin"));
        mDateText.setText(Loc.get("expiryDate"));
        mFooterText.setText(Loc.get("authorizedContactsDisclosure"));
        mDeleteButton.setText(Loc.get("delete"));
        mCancelButton.setText(Loc.get("cancel"));
        mSubmitButton.setText(Loc.get("submit"));

        FontManager.setAwesomeIcons(mPinTooltipIcon, App.getContext(), "fonts/fontawesome.ttf");
        mPinTooltipIcon.setText(App.getContext().getString(R.string.fa_info_circle));
        mPinTooltipHelper = new ToolTipHelper(Loc.getWithContact("pinTooltip"), getActivity());
        mPinText.setOnClickListener(mPinTooltipHelper);
        mPinTooltipIcon.setOnClickListener(mPinTooltipHelper);

        FontManager.setAwesomeIcons(mDateTooltipIcon, App.getContext(), "fonts/fontawesome.ttf");
        mDateTooltipIcon.setText(App.getContext().getString(R.string.fa_info_circle));
        mDateTooltipHelper = new ToolTipHelper(Loc.getWithContact("expiryDateTooltip"), getActivity());
        mDateText.setOnClickListener(mDateTooltipHelper);
        mDateTooltipIcon.setOnClickListener(mDateTooltipHelper);

        FontManager.setAwesomeIcons(mCalenderText, App.getContext(), "fonts/fontawesome.ttf");
        mCalenderText.setText(App.getContext().getString(R.string.fa_calendar));
        // Tapping the calendar glyph opens the date picker. The picker starts on mExpiryDate, or
        // on the latest allowed date if none is set yet.
        mCalenderText.setOnClickListener((View view) -> { showDatePicker(mDateEdit.getText().toString()); });

        Bundle args = getArguments();
        // Arguments are read only when a factory has not already set mContact, that is, after the
        // framework has recreated the fragment. For a new contact there is no contact key; Gson
        // returns null for a null string, so mContact stays null.
        if (mContact == null && args != null) {
            isNew = args.getBoolean("isNew");
            mContact = new Gson().fromJson(args.getString("contact"), AuthorizedContact.class);
        }

        if (mContact != null) {
            mFirstNameEdit.setText(mContact.getFirstName());
            mLastNameEdit.setText(mContact.getLastName());
            mPinEdit.setText(mContact.getPin());
            mDateEdit.setText(mContact.getExpiryDate());

            // The contact's expiry string is parsed with the same dd MMM yyyy pattern, so submit
            // has a Date even if the picker is never opened.
            mExpiryDate = Utils.stringToDate(mContact.getExpiryDate(), DATE_FORMAT_PATTERN);
        }
        // A rebuilt screen gets its typed texts back, and the date it had picked from here.
        if (savedInstanceState != null && savedInstanceState.containsKey("expiryDate")) {
            mExpiryDate = new Date(savedInstanceState.getLong("expiryDate"));
        }

        // A new contact has nothing to delete, so the delete button and then its layout are
        // hidden. For an existing contact the button runs delete.
        if (isNew) {
            mDeleteButton.setVisibility(View.GONE);
        } else {
            mDeleteButton.setOnClickListener((View view) -> {
                delete();
            });
        }

        if (isNew) {
            mDeleteButtonLayout.setVisibility(View.GONE);
        } else {
            mDeleteButton.setOnClickListener((View view) -> {
                delete();
            });
        }

        // Cancel only pops the back stack, dropping any edits.
        mCancelButton.setOnClickListener((View view) ->
                getActivity().getSupportFragmentManager().popBackStack());
        mSubmitButton.setOnClickListener((View view) -> {
            submit();
        });

        return root;
    }

    public AuthorizedContactEditFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mExpiryDate != null) {
            outState.putLong("expiryDate", mExpiryDate.getTime());
        }
    }

    public static AuthorizedContactEditFragment instanceForNew() {
        AuthorizedContactEditFragment fragment = new AuthorizedContactEditFragment();
        fragment.isNew = true;
        Bundle args = new Bundle();
        args.putBoolean("isNew", true);
        fragment.setArguments(args);
        return fragment;
    }

    public static AuthorizedContactEditFragment instanceToEdit(AuthorizedContact contact) {
        AuthorizedContactEditFragment fragment = new AuthorizedContactEditFragment();
        fragment.mContact = contact;
        Bundle args = new Bundle();
        args.putString("contact", new Gson().toJson(contact));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every check runs, so all invalid labels turn red at once, but each later failure overwrites
     * errMsg. For example, an empty last name plus a 4-digit PIN shows the PIN message; if the
     * date is also empty, the general message wins.
     */
    private void submit() {
        String errMsg = null;

        if (mFirstNameEdit.length() == 0) {
            mFirstNameText.setTextColor(Color.RED);
            errMsg = Loc.get("generalValidationBlurb");
        }
        if (mLastNameEdit.length() == 0) {
            mLastNameText.setTextColor(Color.RED);
            errMsg = Loc.get("generalValidationBlurb");
        }
        if (!isPinValid()) {
            mPinText.setTextColor(Color.RED);
            errMsg = Loc.get("pinValidation");
        }
        if (mDateEdit.getText().length() == 0) {
            mDateText.setTextColor(Color.RED);
            errMsg = Loc.get("generalValidationBlurb");
        }

        if (errMsg != null) {
            AlertUtil.show(Loc.get("cannotSave"), errMsg, getContext());
            return;
        }

        // For an existing contact, the object from instanceToEdit (or rebuilt from JSON) is
        // changed in place. Its setters leave the contact ID untouched for the update call.
        AuthorizedContact contact = null;
        if (isNew) {
            contact = new AuthorizedContact(mFirstNameEdit.getText().toString(),
                                            mLastNameEdit.getText().toString(),
                                            mPinEdit.getText().toString(),
                                            mEnglishDateFormat.format(mExpiryDate));
        } else {
            contact = mContact;
            contact.setFirstName(mFirstNameEdit.getText().toString());
            contact.setLastName(mLastNameEdit.getText().toString());
            contact.setPin(mPinEdit.getText().toString());
            contact.setExpiryDate(mEnglishDateFormat.format(mExpiryDate));
        }
        SubmitLongOperation submitOp = new SubmitLongOperation();
        submitOp.execute(contact);
    }

    private void delete() {
        DeleteLongOperation deleteOp = new DeleteLongOperation();
        // The task is created up front but runs only if the user confirms. The contact's ID tells
        // the delete call which record to remove.
        AlertUtil.showConfirmation(getActivity(), Loc.get("authorizedContactDeleteConfirmation"),
                result -> {
                    if (result) {
                        deleteOp.execute(mContact.getContactId());
                    }
                });
    }

    private boolean isPinValid() {
        return mPinEdit.getText().length() == PIN_LENGTH;
    }

    private void addNameListener(TextView label, UserInteractionEditText edit) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The label turns gray once text is present and red again when the field is emptied,
            // matching submit's checks so the highlight clears while typing.
            @Override
            public void afterTextChanged(Editable s) {
                if (edit.getText().length() > 0) {
                    label.setTextColor(Color.GRAY);
                } else {
                    label.setTextColor(Color.RED);
                }
            }
        });
    }

    private void addPinListener(UserInteractionEditText edit) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Red for any length other than PIN_LENGTH, such as 5 or 7 characters; gray at
                // exactly 6.
                if (mPinEdit.getText().length() != PIN_LENGTH) {
                    mPinText.setTextColor(Color.RED);
                } else {
                    mPinText.setTextColor(Color.GRAY);
                }
            }
        });
    }

    class SubmitLongOperation extends AsyncTask<AuthorizedContact, Void, AuthorizedContact> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the loading overlay on the main thread before the request; onPostExecute
            // removes it.
            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected AuthorizedContact doInBackground(AuthorizedContact... contacts) {

            errorCode = -1;
            errorResponse = null;
            try {
                // The fragment's isNew flag picks create or update. Both calls take the user's
                // eeClId and return the resulting contact, which onPostExecute only tests for
                // null.
                String eeClId = PersistenceHelper.userInfo.getEeClId();

                AuthorizedContact contact = null;
                if (isNew) {
                    contact = new ContentManager().createAuthorizedContact(eeClId, contacts[0]);
                } else {
                    contact = new ContentManager().updateAuthorizedContact(eeClId, contacts[0]);
                }
                return contact;
            } catch (HttpException e) {
                errorCode = e.code();
                errorResponse = e.response();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(AuthorizedContact contact) {
            super.onPostExecute(contact);

            // The overlay is removed before the activity check, and nothing more is done if the
            // fragment has already left its activity.
            Utils.addLoadingScreen(getActivity(), false);
            if (getActivity() == null) {
                return;
            }

            if (contact != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                // Status 432 shows the message stored under csvInjectionErrorMessage, and 422
                // hands the error response to AlertUtil.showServerError. Anything else, including
                // -1 when no HTTP status was captured, shows the generic server error.
                if (errorCode == 432) {
                    AlertUtil.show(Loc.get("cannotSave"), Loc.get("csvInjectionErrorMessage"), getContext());
                } else if (errorCode == 422) {
                    AlertUtil.showServerError(errorResponse, getContext());
                } else {
                    showServerError();
                }
            }
        }
    }

    class DeleteLongOperation extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Utils.addLoadingScreen(getActivity(), true);
        }

        @Override
        protected Boolean doInBackground(String... contactIds) {

            try {
                String eeClId = PersistenceHelper.userInfo.getEeClId();

                // Success is reported only when this call returns without throwing; any exception
                // makes the result false.
                new ContentManager().deleteAuthorizedContact(eeClId, contactIds[0]);

                return true;
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isDeleted) {
            super.onPostExecute(isDeleted);

            Utils.addLoadingScreen(getActivity(), false);
            if (getActivity() == null) {
                return;
            }

            if (isDeleted) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                showServerError();
            }
        }
    }

    /**
     * Generic failure dialog shared by both tasks, with one OK button that only closes it.
     */
    private void showServerError() {
        AlertDialog.Builder adb = new AlertDialog.Builder(getContext());
        adb.setTitle(Loc.get("cannotSave"));
        adb.setMessage(Loc.get("internalServerErrorBlurb"));
        adb.setPositiveButton(Loc.get("ok"), null);
        adb.show();
    }

    private void showDatePicker(final String text) {

        // The allowed range runs from now to now plus the menu's maximum expiry in months. With a
        // maximum of 12, the latest selectable date is one year from the moment the picker opens.
        Calendar min = Calendar.getInstance();
        min.setTime(new Date());
        long timeInMillis_min = min.getTimeInMillis();
        min.add(Calendar.MONTH, PersistenceHelper.menu.getAuthorizedContactsMaxExpiry());
        long timeInMillis_max = min.getTimeInMillis();

        // c is the same Calendar as min, which already sits at the maximum. So with no chosen date
        // the picker opens on the latest allowed day, and mExpiryDate takes that value even if the
        // dialog is cancelled; otherwise c moves to the chosen date.
        Calendar c = min;
        if (mExpiryDate == null) {
            mExpiryDate = min.getTime();
        } else {
            c.setTime(mExpiryDate);
        }

        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so the value is
        // passed on unchanged.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (DatePicker view, int year1, int monthOfYear, int dayOfMonth) -> {

            // Starts from the current moment and replaces only year, month and day, so the stored
            // date keeps the current time of day.
            Calendar c2 = Calendar.getInstance();
            c2.set(Calendar.YEAR, year1);
            c2.set(Calendar.MONTH, monthOfYear);
            c2.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            mExpiryDate = c2.getTime();
            mDateEdit.setText(mLocaleDateFormat.format(mExpiryDate));
            mDateText.setTextColor(Color.GRAY);
        }, year, month, day);
        // Both limits were captured as milliseconds before c was moved, so repositioning c does
        // not change them.
        datePickerDialog.getDatePicker().setMinDate(timeInMillis_min);
        datePickerDialog.getDatePicker().setMaxDate(timeInMillis_max);
        datePickerDialog.show();
    }
}
