/*
 * Produces a pass JSON string for the mental health card by filling placeholder tokens in a
 * bundled template asset with the cached session data. buildPassJson gathers the member name,
 * certificate number, a seconds timestamp, a pass id and a background color. It builds the
 * text-module entries one conditional block at a time, then substitutes everything into the
 * template text from readPassTemplate. The accent color is computed once, when the class loads,
 * from the application context, so that context must exist before first use.
 */
package app.wallet2;

import portal.aqua.portal.R;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import portal.aqua.entities.MentalHealthInfo;
import portal.aqua.portal.App;

import app.strings.Strings;
import app.state.AppSession;

public abstract class WalletPassBuilder {
    
    public static final int accentColor;

    static {
        App.context.getResources().getColor(R.color.colorPrimary, null);
        accentColor = App.context.getResources().getColor(R.color.claims_color_0051, null);
    }

    // Fills the PrivatePass.json asset template with the cached mental health card data.
    public static String buildPassJson(Context context) {
        String logoUri = "https://portal.provider.example/extra/wallet/google-wallet-icon.png";
        String heroImageUri = "https://portal.provider.example/extra/wallet/google-wallet-hero.png";

        String header;
        String bodyBuilder = "";
        Object session = AppSession.sessionState;
        final MentalHealthInfo mentalHealthInfo = (MentalHealthInfo) AppSession.loadCachedObject("mentalHealthInfo");
        // Without cached card data no template is read, and the result is the empty string, not
        // null.
        if (mentalHealthInfo == null) {
            return "";
        }

        final String memberName = new StringBuilder().append(mentalHealthInfo.getFirstName()).append(' ').append(mentalHealthInfo.getLastName()).toString();

        String email = "wallet-client@wallet-project.example";
        final String certNumber = mentalHealthInfo.getCertNumber();
        // Integer division turns milliseconds into whole seconds; for example, 12,345 ms gives 12.
        long unixTime = new Date().getTime() / 1000;

        // Text modules are joined with ", " between entries
        boolean isFirst = true;
        if (mentalHealthInfo.getClientName() != null) {
            bodyBuilder += "{\n          \"body\":\"" + mentalHealthInfo.getClientName() + "\",\n" +
                          "          \"header\":\"" + Strings.lookup("client") + "\",\n"+
                           "          \"id\":\"row2left\"\n        }";
            isFirst = false;
        }
        // After this point isFirst is always false, because either the client block or this branch
        // has cleared it, so every later block is preceded by a comma.
        if (!isFirst) {
            bodyBuilder += ", ";
        } else {
            isFirst = false;
        }
        // The row3left module is always added, so the module list is never empty once card data
        // exists.
        bodyBuilder += "{\n          \"body\":\"" + Strings.lookup("mentalHealthMessage1") + " " + Strings.lookup("mentalHealthMessage2") + "\",\n" +
                       "          \"header\":\"" + "" + "\",\n" +
                       "          \"id\":\"row3left\"\n        }";

        // At most one row4left variant is added: both values combined, only the policy number or
        // only the access code. Empty strings count as absent.
        if ((mentalHealthInfo.getPolicyNumber() != null) && (!mentalHealthInfo.getPolicyNumber().isEmpty()) && (mentalHealthInfo.getAccessCode() != null) && (!mentalHealthInfo.getAccessCode().isEmpty())) {
            if (!isFirst) {
                bodyBuilder += ", ";
            } else {
                isFirst = false;
            }
            // The Java literal \\n puts a backslash and an n into the text, which a JSON parser
            // reads as a line break between the two values.
            bodyBuilder += "{\n          \"body\":\"" + Strings.lookup("policyNumber") + ": " + mentalHealthInfo.getPolicyNumber() + "\\n" + Strings.lookup("accessCode") + ": " + mentalHealthInfo.getAccessCode() + "\",\n" +
                           "          \"header\":\"" + Strings.lookup("mentalHealthAccessMessage") + "\",\n" +
                           "          \"id\":\"row4left\"\n        }";
        } else if ((mentalHealthInfo.getPolicyNumber() != null) && (!mentalHealthInfo.getPolicyNumber().isEmpty())) {
            if (!isFirst) {
                bodyBuilder += ", ";
            } else {
                isFirst = false;
            }
            bodyBuilder += "{\n          \"body\":\"" + Strings.lookup("policyNumber") + ": " + mentalHealthInfo.getPolicyNumber() + "\",\n" +
                           "          \"header\":\"" + Strings.lookup("mentalHealthAccessMessage") + "\",\n" +
                           "          \"id\":\"row4left\"\n        }";
        } else if ((mentalHealthInfo.getAccessCode() != null) && (!mentalHealthInfo.getAccessCode().isEmpty())) {
            if (!isFirst) {
                bodyBuilder += ", ";
            } else {
                isFirst = false;
            }
            bodyBuilder += "{\n          \"body\":\"" + Strings.lookup("accessCode") + ": " + mentalHealthInfo.getAccessCode() + "\",\n" +
                           "          \"header\":\"" + Strings.lookup("mentalHealthAccessMessage") + "\",\n" +
                           "          \"id\":\"row4left\"\n        }";
        }

        if ((mentalHealthInfo.getEapPhoneNumber() != null) && (!mentalHealthInfo.getEapPhoneNumber().isEmpty())) {
            if (!isFirst) {
                bodyBuilder += ", ";
            } else {
                isFirst = false;
            }
            bodyBuilder += "{\n          \"body\":\"" + mentalHealthInfo.getEapPhoneNumber() + "\",\n" +
                           "          \"header\":\"" + Strings.lookup("talkToSpecialist") + "\",\n" +
                           "          \"id\":\"row5left\"\n        }";
        }

        // The same phone number yields two modules: a plain row5left entry and a links1 entry. The
        // links1 entry's HTML tel link uses single quotes so it does not end the surrounding JSON
        // string.
        if ((mentalHealthInfo.getEapPhoneNumber() != null) && (!mentalHealthInfo.getEapPhoneNumber().isEmpty())) {
            String someNumber = Strings.lookup("talkToSpecialist") + ": <a href='tel:" + mentalHealthInfo.getEapPhoneNumber() + "'>" + mentalHealthInfo.getEapPhoneNumber() + "</a>";
            if (!isFirst) {
                bodyBuilder += ", ";
            } else {
                isFirst = false;
            }
            bodyBuilder += "{\n          \"body\":\"" + someNumber + "\",\n" +
                           "          \"header\":\"" + "" + "\",\n" +
                           "          \"id\":\"links1\"\n        }";
        }

        if ((mentalHealthInfo.getEapUrl() != null) && (!mentalHealthInfo.getEapUrl().isEmpty())) {
            String someEapMessage;
            // French adds the providerInformation2 string after the other two; any other language
            // uses only two parts.
            if (Strings.language.startsWith("fr")) {
                someEapMessage = Strings.lookup("reviewYour") + " " + Strings.lookup("providerInformation") + " " + Strings.lookup("providerInformation2");
            } else {
                someEapMessage = Strings.lookup("reviewYour") + " " + Strings.lookup("providerInformation");
            }

            String someHref = "<a href='" + mentalHealthInfo.getEapUrl() + "'>" + someEapMessage + "</a>";
            if (someHref.length() > 0) {
                if (!isFirst) {
                    bodyBuilder += ", ";
                } else {
                    isFirst = false;
                }
                bodyBuilder += "{\n          \"body\":\"" + someHref + "\",\n" +
                               "          \"header\":\"" + "" + "\",\n" +
                               "          \"id\":\"links2\"\n        }";
            }
        }

        if (mentalHealthInfo.getLastMobileLoginDate() != null) {
            String lastLoginDate = mentalHealthInfo.getLastMobileLoginDate();
            if (lastLoginDate != null) {
                // The [placeholder] marker in the lastUpdated text is replaced by the raw date
                // string.
                header = Strings.lookup("lastUpdated").replace("[placeholder]", lastLoginDate);
                // isFirst is not updated here because this is the last module added.
                if (!isFirst) {
                    bodyBuilder += ", ";
                }
                bodyBuilder += "{\n          \"body\":\"" + "" + "\",\n" +
                               "          \"header\":\"" + header + "\",\n" +
                               "          \"id\":\"row5right\"\n        }";
            }
        }

        // The three ids are joined after the fixed prefix with no separator.
        final String passIdBuilder = "GS_privateMentalHealthCard_" + mentalHealthInfo.getEmployeeId() + mentalHealthInfo.getEmployeeClientId() + mentalHealthInfo.getCertNumber();
        // toHexString gives aarrggbb for an opaque color, and dropping two characters removes
        // alpha: 0xFF336699 becomes ff336699 and then #336699. A color whose alpha is below 0x10
        // gives fewer digits and loses part of its red.
        final String bgColor = "#" + Integer.toHexString(accentColor).substring(2);
        final String mentalHealthCard = Strings.lookup("mentalHealthCard");

        final String passTemplate = readPassTemplate(context);
        // Tokens are replaced one after another across the whole string, so a value containing a
        // later token, such as (HERO_IMAGE) inside the text modules, would also be replaced.
        final String replacedPass = passTemplate.replace("(UNIX_TIME)", String.valueOf(unixTime)).replace("(LOGO_URI)", logoUri).replace("(TITLE_LABEL)", certNumber).replace("(TITLE)", memberName).replace("(BG_COLOR)", bgColor).replace("(ISSUER_EMAIL)", email).replace("(ISSUER_ID)", "ISSUER_ID_PLACEHOLDER").replace("(PASS_ID)", passIdBuilder).replace("(HEADER)", mentalHealthCard).replace("(TEXT_MODULES)", bodyBuilder).replace("(HERO_IMAGE)", heroImageUri);
        return replacedPass;
    }

    public static String readPassTemplate(final Context context) {
        try {
            // The buffer is sized from available() and filled by one read call, then decoded with
            // the platform default charset.
            final InputStream open = context.getAssets().open("PrivatePass.json");
            final byte[] array = new byte[open.available()];
            open.read(array);
            open.close();
            return new String(array);
        } catch (IOException ioException) {
            // On IOException the stack trace is printed and null is returned.
            ioException.printStackTrace();
            return null;
        }
    }
}
