package app.biometric;

import app.state.AppSession;
import app.strings.Strings;
import portal.aqua.entities.Contact;
import portal.aqua.entities.ProfilePreferences;

/** Small static helpers of the app tree, merged into one class. */
public final class CloseableUtils {

    /** The title of the contact information screens. */
    public static String getTitle() {
        return Strings.get("contactInformation");
    }

    /**
     * The communication-preferences footer: the alert text for the chosen channel (with the
     * member's cell phone or email in place of "[placeholder]"), the update note, then the email
     * note if an email exists. Empty while preferences or contact are not loaded.
     */
    public static String getMessageText() {
        ProfilePreferences preferences = AppSession.profilePreferences;
        Contact contact = AppSession.contact;
        if (preferences == null || contact == null) {
            return "";
        }
        String s = "";
        String email = contact.getEmail();
        switch (preferences.getMessagesNotificationTypeId()) {
            case "SMS":
                s += Strings.get("messageAlertDisclaimer").replace("[placeholder]", contact.getCellularPhone());
                s += " " + Strings.get("messageAlertDisclaimerRatesApply");
                break;
            case "EMAIL":
                s += Strings.get("messageAlertDisclaimer").replace("[placeholder]", email);
                break;
            case "NONE":
                s += Strings.get("messageAlertNoneDisclaimer");
                break;
        }
        s += " " + Strings.get("messageAlertDisclaimerUpdate");
        if (!email.isEmpty()) {
            s += " " + Strings.get("emailDisclaimer").replace("[placeholder]", email);
        }
        return s;
    }
}
