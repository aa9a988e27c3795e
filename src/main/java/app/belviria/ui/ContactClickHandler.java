/*
 * One click listener class serves every control of AuthorizedContactEditFragment, and its mode
 * picks the action. Mode 0 opens a date picker limited to the range from now to a configured
 * number of months ahead, and passes the picked date to ExpiryDateSetListener. The delete modes
 * ask for confirmation and the cancel mode pops the back stack. Save checks the four inputs and
 * marks bad labels red. If all pass, it builds or updates the contact and starts
 * ContactRequestTask in mode 1. The handler reads and writes the fragment's public fields
 * directly.
 */
package app.belviria.ui;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.view.View;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import app.biometric.BiometricUtils;
import app.state.AppSession;
import app.strings.Strings;

import portal.aqua.entities.AuthorizedContact;

// Modes: 0: expiry date picker click
// 1, 2: delete button click
// 3: cancel button click
// any other: save button click
public final class ContactClickHandler implements View.OnClickListener {
    public final int mode;
    public final AuthorizedContactEditFragment fragment;


    public ContactClickHandler(AuthorizedContactEditFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }


    @Override
    public final void onClick(View view) {

        switch (mode) {
            case 0:{
                AuthorizedContactEditFragment thisFragment = fragment;
                String startDate = thisFragment.expiryInput.getText().toString();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // The earliest selectable moment is now, so past dates cannot be picked.
                long minTime = calendar.getTimeInMillis();
                int maxExpiry = AppSession.menu.getAuthorizedContactsMaxExpiry();
                // The latest date is now plus the session's maximum in months. Calendar.add clamps
                // the day: 3 months from the 31st of a month that lands in a 30-day month gives
                // the 30th.
                calendar.add(Calendar.MONTH, maxExpiry);
                long maxTime = calendar.getTimeInMillis();

                // Without a chosen date, default to the latest allowed expiry
                if (thisFragment.expiryDate == null) {
                    // The default is written into the fragment before the user confirms the
                    // dialog. expiryInput stays empty until onDateSet, so save's empty check still
                    // blocks.
                    thisFragment.expiryDate = calendar.getTime();

                } else {
                    // Otherwise the picker opens on the saved date. The calendar is reused only
                    // for the starting year, month and day, since minTime and maxTime were already
                    // taken.
                    calendar.setTime(thisFragment.expiryDate);
                }

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH is zero-based, which is what DatePickerDialog expects.
                DatePickerDialog datePickerDialog = new DatePickerDialog(thisFragment.getActivity(), new ExpiryDateSetListener(thisFragment), year, month, day);
                datePickerDialog.getDatePicker().setMinDate(minTime);
                datePickerDialog.getDatePicker().setMaxDate(maxTime);
                datePickerDialog.show();
                return;
            }
            case 1:
                // The yes/no answer goes to PayCheckAndConfirmCallback with mode 6 and this
                // fragment.
                BiometricUtils.showYesNoDialog(fragment.getActivity(), Strings.get("authorizedContactDeleteConfirmation"), new com.google.android.datatransport.runtime.scheduling.jobscheduling.PayCheckAndConfirmCallback(6, fragment));
                break;
            case 2:
                BiometricUtils.showYesNoDialog(fragment.getActivity(), Strings.get("authorizedContactDeleteConfirmation"), new com.google.android.datatransport.runtime.scheduling.jobscheduling.PayCheckAndConfirmCallback(6, fragment));
                break;
            case 3:
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            default: {
                AuthorizedContactEditFragment thisFragment = fragment;
                DateFormat dateFormat = thisFragment.englishDateFormat;

                String errorMsg = null;
                AuthorizedContact contact = null;

                // Every check runs, so all invalid labels turn red together, and errorMsg keeps
                // the message of the last failing check. For example, an empty first name plus a
                // 5-digit PIN shows pinValidation. If the expiry is also empty,
                // generalValidationBlurb shows instead.
                if (thisFragment.firstNameInput.length() == 0) {
                    thisFragment.firstNameLabel.setTextColor(Color.RED);
                    errorMsg = Strings.get("generalValidationBlurb");
                }
                if (thisFragment.lastNameInput.length() == 0) {
                    thisFragment.lastNameLabel.setTextColor(Color.RED);
                    errorMsg = Strings.get("generalValidationBlurb");
                }
                // The PIN must be exactly 6 characters; only its length is checked here.
                if (thisFragment.pinInput.getText().length() != 6) {
                    thisFragment.pinLabel.setTextColor(Color.RED);
                    errorMsg = Strings.get("pinValidation");
                }
                if (thisFragment.expiryInput.getText().length() == 0) {
                    thisFragment.expiryLabel.setTextColor(Color.RED);
                    errorMsg = Strings.get("generalValidationBlurb");
                }

                if (errorMsg != null) {
                    String title = Strings.get("cannotSave");
                    BiometricUtils.showAlert(thisFragment.getContext(), title, errorMsg);

                } else {
                    if (thisFragment.creatingNew) {
                        // Built from the raw input text. The expiry comes from expiryDate
                        // formatted in English, not from the text in expiryInput.
                        contact = new AuthorizedContact(
                                thisFragment.firstNameInput.getText().toString(),
                                thisFragment.lastNameInput.getText().toString(),
                                thisFragment.pinInput.getText().toString(),
                                dateFormat.format(thisFragment.expiryDate));
                    } else {
                        // Updates the fragment's existing contact in place, so that object keeps
                        // the new values even if the request fails.
                        contact = thisFragment.contact;
                        contact.setFirstName(thisFragment.firstNameInput.getText().toString());
                        contact.setLastName(thisFragment.lastNameInput.getText().toString());
                        contact.setPin(thisFragment.pinInput.getText().toString());
                        contact.setExpiryDate(dateFormat.format(thisFragment.expiryDate));
                    }
                    // Any mode other than 0 means save, and the task chooses create or update from
                    // creatingNew. The array must be an AuthorizedContact[] because doInBackground
                    // casts the argument array to that type.
                    new ContactRequestTask(thisFragment, 1).execute(new AuthorizedContact[]{contact});
                }
            }
        }
    }
}
