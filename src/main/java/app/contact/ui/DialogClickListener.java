/*
 * Handles clicks on the ContactInfoFragment form, choosing its action by mode. Mode 0, from the
 * state input, opens a list of AppUtils.provinceCodes, and the claims handler listener with code 5
 * handles the choice. Any other mode is the save path: an editable form is validated first, and
 * every failed field adds its label to one "cannotSave" alert. When validation passes, the
 * notification preference is checked against the cell number and email. A conflict shows the
 * fragment's confirm dialog; otherwise saveContactInfo(false) runs.
 */
package app.contact.ui;

import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import adjudication.StringUtils;

import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

import solver.TextJoiner;

public final class DialogClickListener implements View.OnClickListener {

    public final ContactInfoFragment owner;
    public final int mode;

    public DialogClickListener(ContactInfoFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override public final void onClick(View v) {
        // Only 0 selects the state picker; every other mode value takes the save branch.
        switch (mode) {
            case 0:
                Fragment contactInfoFragment = owner;
                AlertDialog.Builder alert = new AlertDialog.Builder(contactInfoFragment.getContext());
                alert.setTitle(Strings.get("stateSelection"));
                alert.setItems(AppUtils.provinceCodes, new app.claims.handler.DialogClickListener(5, contactInfoFragment));
                alert.show();
                break;
            default:
                ContactInfoFragment fragment = owner;
    
                boolean valid = true;
                // A non-editable form skips every check below and goes straight to the preference
                // check.
                if (fragment.editable) {
                    String errorMsg = "";
                    if (StringUtils.isTextEmpty(fragment.addressLine1Input)) {
                        errorMsg += "\n\n " + Strings.get("address");
                        valid = false;
                    }
                    if (StringUtils.isTextEmpty(fragment.cityInput)) {
                        errorMsg = TextJoiner.join(errorMsg, "\n\n ").append(Strings.get("city")).toString();
                        valid = false;
                    }
                    // An empty zip and an invalid zip add the same "zip" label, and only one of
                    // the two can fire.
                    if (StringUtils.isTextEmpty(fragment.zipInput)) {
                        errorMsg = TextJoiner.join(errorMsg, "\n\n ").append(Strings.get("zip")).toString();
                        valid = false;
                    } else if (!AppUtils.isValidPostalCode(fragment.zipInput.getText().toString())) {
                        errorMsg = TextJoiner.join(errorMsg, "\n\n ").append(Strings.get("zip")).toString();
                        valid = false;
                    }
                    // There is no separate emptiness check for email, so whether a blank email
                    // passes is decided by isValidEmail alone.
                    if (!AppUtils.isValidEmail(fragment.emailInput.getText().toString())) {
                        errorMsg = TextJoiner.join(errorMsg, "\n\n ").append(Strings.get("email")).toString();
                        valid = false;
                    }
                    // Lengths are taken before trimming, and each phone must be empty or exactly
                    // 10 characters. For example, "555123456" (9) fails, "" passes, and "
                    // 5551234567" (11) fails. Both phones share one "personalPhone" label.
                    int homePhoneLength = fragment.homePhoneInput.getText().toString().length();
                    int cellPhoneLength = fragment.cellPhoneInput.getText().toString().length();
                    if ((homePhoneLength != 10 && homePhoneLength != 0) || (cellPhoneLength != 10 && cellPhoneLength != 0)) {
                        errorMsg = TextJoiner.join(errorMsg, "\n\n ").append(Strings.get("personalPhone")).toString();
                        valid = false;
                    }
    
                    if (!valid) {
                        // The general blurb is appended after all field labels, and the dialog's
                        // OK button has no listener, so the form stays as entered.
                        errorMsg = TextJoiner.join(errorMsg, "\n\n\n").append(Strings.get("generalValidationBlurb")).toString();
                        AlertDialog.Builder errorAlert = new AlertDialog.Builder(fragment.getContext());
                        errorAlert.setTitle(Strings.get("cannotSave"));
                        errorAlert.setPositiveButton(Strings.get("ok"), null);
                        errorAlert.setMessage(errorMsg);
                        errorAlert.show();
                    }
                }
                // Both values are trimmed here, unlike the length check above. The preference
                // check needs AppSession.profilePreferences and its notification type to be
                // non-null. SMS with an empty cell number, or EMAIL with an empty email, asks for
                // confirmation instead of saving.
                if (valid) {
                    String phoneNumber = fragment.cellPhoneInput.getText().toString().trim();
                    String emailAddress = fragment.emailInput.getText().toString().trim();
                    if (phoneNumber.isEmpty() && AppSession.profilePreferences.getMessagesNotificationTypeId().equals("SMS")) {
                        ContactInfoFragment.showConfirmDialog(fragment, Strings.get("clearSelectedPreferencePhone"));
                    } else if (emailAddress.isEmpty() && AppSession.profilePreferences.getMessagesNotificationTypeId().equals("EMAIL")) {
                        ContactInfoFragment.showConfirmDialog(fragment, Strings.get("clearSelectedPreferenceEmail"));
                    } else {
                        fragment.saveContactInfo(false);
                    }
                }
        }
    }
}
