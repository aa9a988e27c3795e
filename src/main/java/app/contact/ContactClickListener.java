/*
 * Handles two kinds of clicks on the contact form, chosen by the mode that ContactInfoFragment
 * passes in. Mode 0 is used for the state field and opens a list dialog of AppUtils.provinceCodes,
 * whose choice is handled by a DialogClickListener. Any other mode is used for the save button and
 * validates the fields, collecting one label per failing field into a cannot-save dialog. When
 * every check passes, it either asks for confirmation if the mobile number is blank while the
 * notification preference is SMS, or calls saveContactInfo(false) directly.
 */
package app.contact;

import adjudication.StringUtils;

import android.app.AlertDialog;
import android.view.View;

import app.assets.DialogButtonListener;
import app.claims.handler.DialogClickListener;
import app.dispatch.GenericDialogClickListener;
import app.state.AppSession;
import app.strings.Strings;
import app.util2.AppUtils;

import solver.TextJoiner;

public final class ContactClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0 opens the state picker, and any other value runs save
     * validation.
     */
    public final int mode;
    public final ContactInfoFragment fragment;

    public ContactClickListener(ContactInfoFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int result;

        switch (mode) {
            case 0: {
                ContactInfoFragment fragment = this.fragment;
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
                builder.setTitle(Strings.get("stateSelection"));
                builder.setItems(AppUtils.provinceCodes,
                        new DialogClickListener(4, fragment));
                builder.show();
                return;
            }
            default: {
                ContactInfoFragment clickListener = fragment;
                // Starts empty, so the first failing field's label opens the message.
                String errorMessage = "";
                // Starts at 1 and drops to 0 on any failed check; every check still runs, so the
                // dialog lists all failing fields rather than only the first.
                result = 1;
                if (StringUtils.isTextEmpty(clickListener.addressLine1Field)) {
                    errorMessage = "\n\n " + Strings.get("address");
                    result = 0;
                }
                if (StringUtils.isTextEmpty(clickListener.cityField)) {
                    // Each later failing field adds a blank-line separator and its label after the
                    // text gathered so far.
                    errorMessage = TextJoiner.join(errorMessage, "\n\n ").append(Strings.get("city")).toString();
                    result = 0;
                }
                if (StringUtils.isTextEmpty(clickListener.stateField)) {
                    errorMessage = TextJoiner.join(errorMessage, "\n\n ").append(Strings.get("state")).toString();
                    result = 0;
                }
                if (StringUtils.isTextEmpty(clickListener.zipField)) {
                    errorMessage = TextJoiner.join(errorMessage, "\n\n ").append(Strings.get("zip")).toString();
                    result = 0;
                } else if(!AppUtils.isValidPostalCode(clickListener.zipField.getText().toString())) {
                    errorMessage = TextJoiner.join(errorMessage, "\n\n ").append(Strings.get("zip")).toString();
                    result = 0;
                }
                int homeLength = clickListener.homePhoneField.getText().toString().length();
                int mobileLength = clickListener.mobilePhoneField.getText().toString().length();
                // Each phone must be empty or exactly 10 characters long. For example, a
                // 7-character home number fails even with a valid mobile number, while both phones
                // left empty pass.
                if ((homeLength != 10 && homeLength != 0) || (mobileLength != 10 && mobileLength != 0)) {
                    errorMessage = TextJoiner.join(errorMessage, "\n\n ").append(Strings.get("personalPhone")).toString();
                    result = 0;
                }
                if (result == 0) {
                    // The general validation blurb follows the field list after two blank lines.
                    String message = TextJoiner.join(errorMessage, "\n\n\n").append(Strings.get("generalValidationBlurb")).toString();
                    AlertDialog.Builder builder = new AlertDialog.Builder(clickListener.getContext());
                    builder.setTitle(Strings.get("cannotSave"));
                    builder.setPositiveButton(Strings.get("ok"), null);
                    builder.setMessage(message);
                    builder.show();
                }
                if (result != 0) {
                    // A mobile number that is blank after trimming conflicts with an SMS
                    // notification preference. OK hands the fragment to DialogButtonListener,
                    // Cancel goes to GenericDialogClickListener, and nothing is saved from this
                    // branch.
                    if (clickListener.mobilePhoneField.getText().toString().trim().isEmpty() && AppSession.profilePreferences.getMessagesNotificationTypeId().equals("SMS")) {
                        String message = Strings.get("clearSelectedPreferencePhone");
                        AlertDialog.Builder builder = new AlertDialog.Builder(clickListener.getActivity());
                        builder.setMessage(message);
                        builder.setPositiveButton(Strings.get("ok"), new DialogButtonListener( 9, clickListener));
                        builder.setNegativeButton(Strings.get("cancel"), new GenericDialogClickListener(7));
                        builder.show();
                    }
                    else {
                        // Passing false leaves the notification preferences as they are.
                        clickListener.saveContactInfo(false);
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }
}
