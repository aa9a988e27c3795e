/*
 * Builds the footer text under the preference lists from the preferences and contact cached in
 * PersistenceHelper, and returns an empty string when either is missing. The notification type id
 * selects the opening sentence, and the PH placeholder is replaced with the phone for SMS or the
 * email for EMAIL. An update sentence always follows, and an email sentence is added when the
 * contact has an email.
 */
package portal.aqua.profile.preferences;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.Contact;
import portal.aqua.entities.ProfilePreferences;
import portal.aqua.utils.dictionary.Loc;

/**
 * Locale and display for Communication Preferences messages
 */
public class ProfileUtil {
    public static final String PH = "[placeholder]"; // displays submitted email or phone

    public static final String ID_SMS = "SMS";
    public static final String ID_EMAIL = "EMAIL";
    public static final String ID_NONE = "NONE";

    public static String messagesDisclaimer() {
        ProfilePreferences preferences = PersistenceHelper.profilePreferences;
        Contact contact = PersistenceHelper.contact;
        if(preferences == null || contact == null) {
            return "";
        }
        String s = "";
        String email = contact.getEmail();
        String phone = contact.getCellularPhone();
        // An id that matches none of the three cases adds nothing here, so the result starts with
        // the space before the update sentence. For SMS the result reads: alert sentence with
        // phone, rates note, update sentence, then the email sentence.
        switch(preferences.getMessagesNotificationTypeId()) {
            case ID_SMS:
                s += Loc.get("messageAlertDisclaimer").replace(PH, phone);
                s += " " + Loc.get("messageAlertDisclaimerRatesApply");
                break;
            case ID_EMAIL:
                s += Loc.get("messageAlertDisclaimer").replace(PH, email);
                break;
            case ID_NONE:
                s += Loc.get("messageAlertNoneDisclaimer");
                break;
        }
        s += " " + Loc.get("messageAlertDisclaimerUpdate");

        // An empty email skips the final sentence.
        if(!email.isEmpty()) {
            s += " " + Loc.get("emailDisclaimer").replace(PH, email);
        }
        return s;
    }
}
