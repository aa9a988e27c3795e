/*
 * Builds Google Wallet pass JSON strings for the signed-in member by filling text templates from
 * the app's assets with card, login and contact data. Each builder reads the saved "benefitCard"
 * and "contactUs" objects through PersistenceHelper, the login response from AuthHelper and the
 * static PersistenceHelper.userInfo. Three of the builders also read
 * PersistenceHelper.dependentsResponse or a policy argument, and join text-module objects into one
 * comma-separated string. That string, along with the member name, certificate label, colour,
 * timestamp and pass id, then replaces the template's parenthesised tokens one after another
 * through String.replace. The login response and PersistenceHelper.userInfo must be populated
 * before any builder runs, because both are dereferenced without checks.
 */
package portal.aqua.wallet;

import android.content.Context;
import android.util.Log;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.BenefitCard;
import portal.aqua.entities.ContactPoint;
import portal.aqua.entities.ContactUs;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.Policy;
import portal.aqua.entities.UserResponse;
import portal.aqua.login.AuthHelper;
import portal.aqua.portal.App;
import portal.aqua.utils.dictionary.Loc;

/**
 * Every member is static, so the class acts as a namespace, and its only state is the constants
 * and class-id strings below.
 */
public class WalletHelper {
    /**
     * Per-brand hero image addresses; HERO_GS fills the (HERO_IMAGE) token in the travel and
     * private benefit builders.
     */
    private static final String HERO_GH = "https://portal.alpha-benefits.example/extra/wallet/google-wallet-hero.png";
    private static final String HERO_GS = "https://portal.beta-benefits.example/extra/wallet/google-wallet-hero.png";
    private static final String HERO_MW = "https://portal.gamma-benefits.example/extra/wallet/google-wallet-hero.png";

    /**
     * Per-brand logo addresses; LOGO_GS fills (LOGO_URI) in the travel and private benefit
     * builders, while the individual-policy builder uses TEST_LOGO for both its logo and its hero
     * image.
     */
    private static final String LOGO_GH = "https://portal.alpha-benefits.example/extra/wallet/google-wallet-icon.png";
    private static final String LOGO_GS = "https://portal.beta-benefits.example/extra/wallet/google-wallet-icon.png";
    private static final String LOGO_MW = "https://portal.gamma-benefits.example/extra/wallet/google-wallet-icon.png";
    private static final String TEST_LOGO = "https://www.gstatic.com/images/icons/material/system_gm/2x/healing_black_48dp.png";

     /**
      * Substituted into the (ISSUER_EMAIL) and (ISSUER_ID) tokens by all four builders;
      * getIssuerId exposes the id to callers.
      */
     private static final String ISSUER_EMAIL = "YOUR_ISSUER_EMAIL";
     private static final String ISSUER_ID = "YOUR_ISSUER_ID";
    /**
     * Asset name of the template used by getBenefitCardJson; the other three builders load
     * "PrivatePass.json" instead.
     */
    public static final String JSON_CARD_FILENAME = "WalletCard.json";
    private static final String GOOGLE_WALLET_PACKAGE_NAME = "com.google.android.apps.walletnfcrel";

    public static final boolean USE_INDIVIDUAL_CARDS = false;
    /**
     * Both colours are resolved once, during class initialisation, through App.getContext(), so
     * the application context must exist before anything first touches WalletHelper. Otherwise
     * static initialisation fails and the class cannot be used.
     */
    public static final int kActionColor = App.getContext().getResources().getColor(R.color.colorPrimary, null);
    public static final int kSecondColor = App.getContext().getResources().getColor(R.color.colorPrimaryDark, null);
    /**
     * Formed by plain concatenation, so it is always the issuer id followed by ".classId".
     */
    private static final String passClass = ISSUER_ID + ".classId";
    /**
     * These class ids are public and not final, so any caller can reassign them at runtime, and
     * every later reader sees the new value.
     */
    public static String BENEFIT_CLASS_ID = "testBenefitClassId";
    public static String PRIVATE_INDIVIDUAL_CLASS_ID = "privateIndividualClassId";
    public static String INDIVIDUAL_CLASS_ID = "individualClassId";
    public static String PRIVATE_TRAVEL_CLASS_ID = "privateTravelClassId";
    public static String TRAVEL_CLASS_ID = "testTravelClassId";

    /**
     * Builds the out-of-country travel pass. Modules are added in a fixed order: client, username,
     * out-of-country policy rows and emergency contacts, contact-us, and last-updated. They are
     * then spliced into PrivatePass.json under the localised "Travel Card" header.
     */
    public static String getTravelCardJson(Context context) {
        // getLoginResponseNew() must be non-null here, but the user info it returns may be null;
        // the username module checks for that below.
        UserResponse userData = AuthHelper.getInstance().getLoginResponseNew().getUserInfo();
        PersistenceHelper p = new PersistenceHelper();
        // When no card is saved, the title stays "Header" and the label stays "Sub Header", and
        // every card-driven module below is skipped.
        BenefitCard card = (BenefitCard) p.getSavedObject("benefitCard");
        String header = "Header";
        String subHeader = "Sub Header";
        // The title is the first, optional middle, and last name joined with single spaces. For
        // example "Ann", "Marie", "Lee" gives "Ann Marie Lee", while a null or empty middle name
        // gives "Ann Lee".
        if (card!=null){
            String middleName = "";
            String firstName = card.getProfile().getFirstName();
            if (card.getProfile().getMiddleName()!=null && !card.getProfile().getMiddleName().isEmpty()){
                middleName = card.getProfile().getMiddleName();
                firstName += " "+middleName;
            }
            String lastName = card.getProfile().getLastName();
            header = firstName+" "+lastName;
            // The travel pass shows the out-of-country certificate label, not the regular
            // certificate label that the benefit builders use.
            subHeader =card.oocCertificateNumberWithLabel();
        }
        // textModules collects JSON objects with no surrounding brackets. moduleAdded records
        // whether one is already present, so that each later object is preceded by ", " and the
        // list never starts or ends with a comma.
        String textModules = "";
        boolean moduleAdded = false;
        if (card!=null){
            // The client module always comes first when a card exists, so moduleAdded is true from
            // here on in that case.
            textModules = "{\n" +
                    "          \"body\":\"" + card.getClientName() + "\",\n" +
                    "          \"header\":\"" + Loc.getTextOffline("client") + "\",\n" +
                    "          \"id\":\"row2left\"\n" +
                    "        }";
            moduleAdded = true;
        }

        // The username module is added only for a non-null, non-empty name. Without a card it
        // becomes the first object, and the else branch then sets moduleAdded.
        if (userData != null && userData.getUserName() != null && userData.getUserName().length() > 0) {
            // The separator pattern repeats for every module. For example, client followed by
            // username yields "{...client...}, {...username...}", while username alone yields just
            // "{...username...}".
            if (moduleAdded){
                textModules += ", ";
            } else {
                moduleAdded = true;
            }
            textModules += "{\n" +
                    "          \"body\":\"" + userData.getUserName() + "\",\n" +
                    "          \"header\":\""+ Loc.get("username")+"\",\n" +
                    "          \"id\":\"username\"\n" +
                    "        }";
        }
        // All of the following rows come from the policy keyed "OOC". If the card has no such
        // policy, none of them appear, including the two contact rows.
        if (card != null) {
            //Out Of Country
            Policy p1 = card.policyFor("OOC");
            if (p1 != null) {
                // The policy number row needs both the number and its label, which become the body
                // and the header of the row3left slot.
                if (p1.getNumberLabel() != null && p1.getNumber() != null){
                    if (moduleAdded){
                        textModules += ", ";
                    } else {
                        moduleAdded = true;
                    }
                    textModules += "{\n" +
                            "          \"body\":\"" + p1.getNumber() + "\",\n" +
                            "          \"header\":\""+ p1.getNumberLabel() +"\",\n" +
                            "          \"id\":\"row3left\"\n" +
                            "        }";
                }
                // The carrier row puts the carrier name as the body under the policy's type
                // display, and needs all three values to be non-null.
                if (p1.getTypeDisplay() != null && p1.getCarrier() != null && p1.getCarrier().getName() != null) {

                    if (moduleAdded){
                        textModules += ", ";
                    } else {
                        moduleAdded = true;
                    }
                    textModules += "{\n" +
                            "          \"body\":\"" + p1.getCarrier().getName() + "\",\n" +
                            "          \"header\":\"" + p1.getTypeDisplay() + "\",\n" +
                            "          \"id\":\"row3right\"\n" +
                            "        }";
                }
                // The primary contact value fills row4left under the localised emergency-contact
                // heading; it is read from the card, not from the policy.
                if (p1 != null && card != null && card.getPrimaryContact() != null && card.getPrimaryContact().getValue() != null) {
                    if (moduleAdded){
                        textModules += ", ";
                    } else {
                        moduleAdded = true;
                    }
                    textModules += "{\n" +
                            "          \"body\":\"" + card.getPrimaryContact().getValue()+ "\",\n" +
                            "          \"header\":\"" + Loc.getTextOffline("Emergency Contact Numbers") + "\",\n" +
                            "          \"id\":\"row4left\"\n" +
                            "        }";
                }
                // The alternate contact value fills row4right under the localised "collect"
                // heading.
                if (p1 != null && card != null && card.getAlternateContact() != null && card.getAlternateContact().getValue() != null) {
                    if (moduleAdded){
                        textModules += ", ";
                    } else {
                        moduleAdded = true;
                    }
                    textModules += "{\n" +
                            "          \"body\":\"" + card.getAlternateContact().getValue()+ "\",\n" +
                            "          \"header\":\"" + Loc.getTextOffline("collect") + "\",\n" +
                            "          \"id\":\"row4right\"\n" +
                            "        }";
                }

            }
        }

        // The contact-us object is read from a fresh PersistenceHelper. If nothing is saved, the
        // whole contact block is skipped.
        ContactUs contactUs = (ContactUs) new PersistenceHelper().getSavedObject("contactUs");
        String contactUsInfo = "";
        if (contactUs != null) {
            //Telephone
            for (ContactPoint contactPoint : contactUs.getContacts()) {
                // Two separate passes over the same list make all phones come before all emails,
                // whatever their order in the list. Each line ends with "\n", for example
                // "Telephone: <a href='tel:123'>123</a>\n".
                if (contactPoint.getSystem().equals("phone")) {
                    contactUsInfo += Loc.get("telephone") + ": " + "<a href='tel:" + contactPoint.getValue() + "'>" + contactPoint.getValue() + "</a>" + "\n";
                }
            }
            //Email
            for (ContactPoint contactPoint : contactUs.getContacts()) {
                if (contactPoint.getSystem().equals("email")) {
                    contactUsInfo += Loc.get("email") + ": " + "<a href='mailto:" + contactPoint.getValue() + "'>" + contactPoint.getValue() + "</a>" + "\n";
                }
            }
            //Website
            if (contactUs.getWebsite() != null && contactUs.getWebsite().length() > 0) {
                // The website line is appended last, with no trailing newline, and only when the
                // website is non-empty.
                contactUsInfo += Loc.get("website") +": <a href='"+contactUs.getWebsite()+"'>"+contactUs.getWebsite()+"</a>";
            }
            // If there are no phones, emails or website, no contact module is added, even though a
            // contact-us object exists.
            if (contactUsInfo.length() > 0) {
                if (moduleAdded){
                    textModules += ", ";
                } else {
                    moduleAdded = true;
                }
                // The multi-line text passes through jsonEscape, which turns each newline into a
                // \n escape so the JSON string decodes back to separate lines. The single quotes
                // in the href attributes need no escaping inside a double-quoted JSON string.
                textModules += "{\n" +
                        "          \"body\":\"" + jsonEscape(contactUsInfo) + "\",\n" +
                        "          \"header\":\"" + Loc.get("contactUs") + "\",\n" +
                        "          \"id\":\"contact_us\"\n" +
                        "        }";
            }
        }

        if (card != null) {
            // The last-updated row needs a card with a non-null last login date. It is placed as a
            // header-only module with an empty body.
            String date = card.getLastLoginDate();
            if (date != null) {
                // The localised text carries a "[placeholder]" marker, which is replaced by the
                // raw date string. For a text of "Updated [placeholder]", the result is "Updated "
                // followed by the date.
                String lastUpdated = Loc.getTextOffline("lastUpdated").replace("[placeholder]", date);
                if (moduleAdded){
                    textModules += ", ";
                } else {
                    moduleAdded = true;
                }
                textModules += "{\n" +
                        "          \"body\":\"\",\n" +
                        "          \"header\":\"" + lastUpdated + "\",\n" +
                        "          \"id\":\"row5middle\"\n" +
                        "        }";
            }
        }

        // The pass id is a fixed prefix plus the member's eeClId, so one member always gets the
        // same travel-pass id. For example, eeClId "42" gives "GS_privateTravelCard_42".
        String ID = "GS_privateTravelCard" + "_" + PersistenceHelper.userInfo.getEeClId();
        String LOGO_URI = LOGO_GS;
        // toHexString of an ARGB colour int includes the alpha byte, and substring(2) drops it.
        // For example, 0xFF1A2B3C becomes "ff1a2b3c", then "1a2b3c", then "#1a2b3c".
        String color = "#"+Integer.toHexString(kSecondColor).substring(2);

        // loadJSONFile returns null when the asset cannot be read. This builder calls replace on
        // the result without checking for that.
        String json = loadJSONFile(context, "PrivatePass.json");
        // Milliseconds are divided down to whole seconds, truncating; 5,250 ms becomes "5".
        json =  json.replace("(UNIX_TIME)", String.valueOf(new Date().getTime()/1000L));
        json =  json.replace("(LOGO_URI)", LOGO_URI);
        // (TITLE_LABEL) does not contain the token (TITLE), because the underscore breaks the
        // match, so the order of these two replacements does not matter. Each replace still scans
        // the whole string, including values already inserted.
        json =  json.replace("(TITLE_LABEL)", subHeader);
        json =  json.replace("(TITLE)", header);
        json =  json.replace("(BG_COLOR)", color);
        json =  json.replace("(ISSUER_EMAIL)", ISSUER_EMAIL);
        json =  json.replace("(ISSUER_ID)", ISSUER_ID);
        json =  json.replace("(PASS_ID)", ID);
        json =  json.replace("(HEADER)",Loc.getTextOffline("Travel Card"));
        // With no modules at all, the token is replaced by an empty string, leaving whatever
        // brackets the template places around it empty.
        json =  json.replace("(TEXT_MODULES)", textModules);
        json = json.replace("(HERO_IMAGE)",HERO_GS);

        // The full JSON is printed only when the "GoogleWallet" tag is loggable at DEBUG. On
        // Android that is off unless the tag's level has been raised.
        if (Log.isLoggable("GoogleWallet", Log.DEBUG)) {
            System.out.println(json);
        }
        return json;
    }

    /**
     * Builds the combined benefit pass. It follows the same steps as the travel builder, but adds
     * a dependents list and up to three policy rows, uses the regular certificate label, and uses
     * the localised "Benefit Card" header.
     */
    public static String getPrivatePassBenefitCardJson(Context context) {
        UserResponse userData = AuthHelper.getInstance().getLoginResponseNew().getUserInfo();
        PersistenceHelper p = new PersistenceHelper();
        BenefitCard card = (BenefitCard) p.getSavedObject("benefitCard");
        String header = "Header";
        String subHeader = "Sub Header";
        if (card != null) {
            String middleName = "";
            String firstName = card.getProfile().getFirstName();
            if (card.getProfile().getMiddleName() != null && !card.getProfile().getMiddleName().isEmpty()) {
                middleName = card.getProfile().getMiddleName();
                firstName += " " + middleName;
            }
            String lastName = card.getProfile().getLastName();
            header = firstName + " " + lastName;
            // The regular certificate label becomes the title label here; the travel builder uses
            // the out-of-country one.
            subHeader = card.certificateNumberWithLabel();
        }
        String textModules = "";
        boolean moduleAdded = false;
        if (card != null) {
            textModules = "{\n" +
                    "          \"body\":\"" + card.getClientName() + "\",\n" +
                    "          \"header\":\"" + Loc.getTextOffline("client") + "\",\n" +
                    "          \"id\":\"row2left\"\n" +
                    "        }";
            moduleAdded = true;
        }

        if (userData != null && userData.getUserName() != null && userData.getUserName().length() > 0) {
            if (moduleAdded) {
                textModules += ", ";
            } else {
                moduleAdded = true;
            }
            textModules += "{\n" +
                    "          \"body\":\"" + userData.getUserName() + "\",\n" +
                    "          \"header\":\"" + Loc.get("username") + "\",\n" +
                    "          \"id\":\"username\"\n" +
                    "        }";
        }

        // The dependents list comes from static state on PersistenceHelper, not from the saved
        // card. A null response or an empty collection adds no module.
        if (PersistenceHelper.dependentsResponse!=null && PersistenceHelper.dependentsResponse.getCollection().size()>0){

            if (moduleAdded){
                textModules += ", ";
            } else {
                moduleAdded = true;
            }
            String dependentsBody = "";
            // The loop builds one "name birthDate" line per dependent, with a "\n" before every
            // line except the first, so two dependents produce exactly one newline. jsonEscape
            // then turns that newline into a \n escape.
            for (int j=0;j<PersistenceHelper.dependentsResponse.getCollection().size();j++) {

                if (j != 0) {
                    dependentsBody += "\n";
                }
                dependentsBody += PersistenceHelper.dependentsResponse.getCollection().get(j).getName() + " " + PersistenceHelper.dependentsResponse.getCollection().get(j).getBirthDate();
            }
            textModules += "{\n" +
                    "          \"body\":\"" + jsonEscape(dependentsBody) + "\",\n" +
                    "          \"header\":\""+Loc.get("dependents")+"\",\n" +
                    "          \"id\":\"dependents\"\n" +
                    "        }";

        }

        if (card != null) {
            // Three policy keys map to three fixed slots: "RX" to row3left, "DENTAL" to row3right,
            // and the third key to row4left. Each slot is shown only when card.policyFor returns a
            // policy for its key.
            Policy p1 = card.policyFor("RX");
            if (p1 != null) {
                if (moduleAdded) {
                    textModules += ", ";
                } else {
                    moduleAdded = true;
                }
                // The body stacks three lines: the policy number with label, the carrier name, and
                // the carrier number with label. They are escaped together, so the joining
                // newlines become \n escapes. The header is the policy's type display.
                textModules += "{\n" +
                        "          \"body\":\"" + jsonEscape(p1.numberWithLabel() + "\n" + p1.getCarrier().getName() + "\n" + p1.getCarrier().numberWithLabel()) + "\",\n" +
                        "          \"header\":\"" + p1.getTypeDisplay() + "\",\n" +
                        "          \"id\":\"row3left\"\n" +
                        "        }";
            }
            Policy p2 = card.policyFor("DENTAL");
            if (p2 != null) {
                if (moduleAdded) {
                    textModules += ", ";
                } else {
                    moduleAdded = true;
                }
                textModules += "{\n" +
                        "          \"body\":\"" + jsonEscape(p2.numberWithLabel() + "\n" + p2.getCarrier().getName() + "\n" + p2.getCarrier().numberWithLabel()) + "\",\n" +
                        "          \"header\":\"" + p2.getTypeDisplay() + "\",\n" +
                        "          \"id\":\"row3right\"\n" +
                        "        }";
            }

            Policy p3 = card.policyFor("TELUS");
            if (p3 != null) {
                if (moduleAdded) {
                    textModules += ", ";
                } else {
                    moduleAdded = true;
                }
                textModules += "{\n" +
                        "          \"body\":\"" + jsonEscape(p3.numberWithLabel() + "\n" + p3.getCarrier().getName() + "\n" + p3.getCarrier().numberWithLabel()) + "\",\n" +
                        "          \"header\":\"" + p3.getTypeDisplay() + "\",\n" +
                        "          \"id\":\"row4left\"\n" +
                        "        }";
            }
        }

        ContactUs contactUs = (ContactUs) new PersistenceHelper().getSavedObject("contactUs");
        String contactUsInfo = "";
        if (contactUs != null) {
            //Telephone
            for (ContactPoint contactPoint : contactUs.getContacts()) {
                if (contactPoint.getSystem().equals("phone")) {
                    contactUsInfo += Loc.get("telephone") + ": " + "<a href='tel:" + contactPoint.getValue() + "'>" + contactPoint.getValue() + "</a>" + "\n";
                }
            }
            //Email
            for (ContactPoint contactPoint : contactUs.getContacts()) {
                if (contactPoint.getSystem().equals("email")) {
                    contactUsInfo += Loc.get("email") + ": " + "<a href='mailto:" + contactPoint.getValue() + "'>" + contactPoint.getValue() + "</a>" + "\n";
                }
            }
            //Website
            if (contactUs.getWebsite() != null && contactUs.getWebsite().length() > 0) {
                contactUsInfo += Loc.get("website") + ": <a href='" + contactUs.getWebsite() + "'>" + contactUs.getWebsite() + "</a>";
            }
            if (contactUsInfo.length() > 0) {
                if (moduleAdded) {
                    textModules += ", ";
                } else {
                    moduleAdded = true;
                }
                textModules += "{\n" +
                        "          \"body\":\"" + jsonEscape(contactUsInfo) + "\",\n" +
                        "          \"header\":\"" + Loc.get("contactUs") + "\",\n" +
                        "          \"id\":\"contact_us\"\n" +
                        "        }";
            }
        }

        if (card != null) {
            String date = card.getLastLoginDate();
            if (date != null) {
                String lastUpdated = Loc.getTextOffline("lastUpdated").replace("[placeholder]", date);
                if (moduleAdded) {
                    textModules += ", ";
                } else {
                    moduleAdded = true;
                }
                textModules += "{\n" +
                        "          \"body\":\"\",\n" +
                        "          \"header\":\"" + lastUpdated + "\",\n" +
                        "          \"id\":\"row5middle\"\n" +
                        "        }";
            }
        }

        // This id has the same shape as the travel id with a different prefix, so a member's
        // benefit pass and travel pass never share an id. For example, eeClId "42" gives
        // "GS_privateCard_42".
        String ID = "GS_privateCard" + "_" + PersistenceHelper.userInfo.getEeClId();
        String LOGO_URI = LOGO_GS;
        String color = "#"+Integer.toHexString(kSecondColor).substring(2);

        String json = loadJSONFile(context, "PrivatePass.json");
        json =  json.replace("(UNIX_TIME)", String.valueOf(new Date().getTime()/1000L));
        json =  json.replace("(LOGO_URI)", LOGO_URI);
        json =  json.replace("(TITLE_LABEL)", subHeader);
        json =  json.replace("(TITLE)", header);
        json =  json.replace("(BG_COLOR)", color);
        json =  json.replace("(ISSUER_EMAIL)", ISSUER_EMAIL);
        json =  json.replace("(ISSUER_ID)", ISSUER_ID);
        json =  json.replace("(PASS_ID)", ID);
        // This token sets the localised "Benefit Card" header; the other tokens are filled exactly
        // as in the travel builder.
        json =  json.replace("(HEADER)",Loc.getTextOffline("Benefit Card"));
        json =  json.replace("(TEXT_MODULES)", textModules);
        json = json.replace("(HERO_IMAGE)",HERO_GS);

        if (Log.isLoggable("GoogleWallet", Log.DEBUG)) {
            System.out.println(json);
        }
        return json;
    }


    /**
     * Builds a pass for one policy: the shared client, username and dependents modules, then rows
     * taken from the given policy, then contact-us and last-updated. The policy's type and type
     * display are read unconditionally when the id and header are built, so callers must pass a
     * policy.
     */
    public static String getPrivatePassIndividualCardJson(Policy policy, Context context) {
        UserResponse userData = AuthHelper.getInstance().getLoginResponseNew().getUserInfo();
        PersistenceHelper p = new PersistenceHelper();
        BenefitCard card = (BenefitCard) p.getSavedObject("benefitCard");
        String header = "Header";
        String subHeader = "Sub Header";
        if (card!=null){
            String middleName = "";
            String firstName = card.getProfile().getFirstName();
            if (card.getProfile().getMiddleName()!=null && !card.getProfile().getMiddleName().isEmpty()){
                middleName = card.getProfile().getMiddleName();
                firstName += " "+middleName;
            }
            String lastName = card.getProfile().getLastName();
            header = firstName+" "+lastName;
            subHeader =card.certificateNumberWithLabel();
        }
        String textModules = "";
        boolean moduleAdded = false;
        if (card!=null){
            textModules = "{\n" +
                    "          \"body\":\"" + card.getClientName() + "\",\n" +
                    "          \"header\":\"" + Loc.getTextOffline("client") + "\",\n" +
                    "          \"id\":\"row2left\"\n" +
                    "        }";
            moduleAdded = true;
        }

        if (userData != null && userData.getUserName() != null && userData.getUserName().length() > 0) {
            if (moduleAdded){
                textModules += ", ";
            } else {
                moduleAdded = true;
            }
            textModules += "{\n" +
                    "          \"body\":\"" + userData.getUserName() + "\",\n" +
                    "          \"header\":\""+ Loc.get("username")+"\",\n" +
                    "          \"id\":\"username\"\n" +
                    "        }";
        }

        if (PersistenceHelper.dependentsResponse!=null && PersistenceHelper.dependentsResponse.getCollection().size()>0){

            if (moduleAdded){
                textModules += ", ";
            } else {
                moduleAdded = true;
            }
            String dependentsBody = "";
            for (int j=0;j<PersistenceHelper.dependentsResponse.getCollection().size();j++) {

                if (j != 0) {
                    dependentsBody += "\n";
                }
                dependentsBody += PersistenceHelper.dependentsResponse.getCollection().get(j).getName() + " " + PersistenceHelper.dependentsResponse.getCollection().get(j).getBirthDate();
            }
            textModules += "{\n" +
                    "          \"body\":\"" + jsonEscape(dependentsBody) + "\",\n" +
                    "          \"header\":\""+Loc.get("dependents")+"\",\n" +
                    "          \"id\":\"dependents\"\n" +
                    "        }";

        }

        // Each of the policy's rows is added independently, so a policy with only a carrier name
        // produces only the provider row.
        if (policy != null) {

            // The number row needs both the number and its label, which fill row3left as the body
            // and the header.
            if (policy.getNumber() != null && policy.getNumberLabel() != null){
                if (moduleAdded){
                    textModules += ", ";
                } else {
                    moduleAdded = true;
                }
                textModules += "{\n" +
                        "          \"body\":\"" + policy.getNumber() + "\",\n" +
                        "          \"header\":\""+ policy.getNumberLabel() +"\",\n" +
                        "          \"id\":\"row3left\"\n" +
                        "        }";
            }
            // Unlike the combined card, the carrier name is shown under the localised "provider"
            // heading, not under the policy's type display.
            if (policy.getCarrier() != null && policy.getCarrier().getName() != null) {
                if (moduleAdded){
                    textModules += ", ";
                } else {
                    moduleAdded = true;
                }
                textModules += "{\n" +
                        "          \"body\":\"" + policy.getCarrier().getName() + "\",\n" +
                        "          \"header\":\"" + Loc.get("provider") + "\",\n" +
                        "          \"id\":\"row3right\"\n" +
                        "        }";
            }
            // The carrier's own number and label fill row4left, and both must be non-null.
            if (policy.getCarrier() != null && policy.getCarrier().getNumber()!=null && policy.getCarrier().getNumberLabel() != null) {
                if (moduleAdded){
                    textModules += ", ";
                } else {
                    moduleAdded = true;
                }
                textModules += "{\n" +
                        "          \"body\":\"" + policy.getCarrier().getNumber() + "\",\n" +
                        "          \"header\":\"" + policy.getCarrier().getNumberLabel() + "\",\n" +
                        "          \"id\":\"row4left\"\n" +
                        "        }";
            }

            // Only policies of type "RX" get an extra fixed help-desk module, with a literal
            // bilingual text and a tel: link. getType() must be non-null here, because equals is
            // called on it.
            if (policy.getType().equals("RX")){
                if (moduleAdded){
                    textModules += ", ";
                } else {
                    moduleAdded = true;
                }
                // This literal is built with \n characters, and jsonEscape converts them the same
                // way as the contact-us text.
                String esContactUsInfo = "ESC Pharmacy Help Desk / ESC centre d'appel a l'intention des pharmaciens\n\nTel: <a href='tel:1-800-563-3274'>1-800-563-3274</a>";
                textModules += "{\n" +
                        "          \"body\":\"" + jsonEscape(esContactUsInfo) + "\",\n" +
                        "          \"header\":\"(Hardcoded) Express Scripts\",\n" +
                        "          \"id\":\"express_scripts\"\n" +
                        "        }";
            }
        }

        ContactUs contactUs = (ContactUs) new PersistenceHelper().getSavedObject("contactUs");
        String contactUsInfo = "";
        if (contactUs != null) {
            //Telephone
            for (ContactPoint contactPoint : contactUs.getContacts()) {
                if (contactPoint.getSystem().equals("phone")) {
                    contactUsInfo += Loc.get("telephone") + ": " + "<a href='tel:" + contactPoint.getValue() + "'>" + contactPoint.getValue() + "</a>" + "\n";
                }
            }
            //Email
            for (ContactPoint contactPoint : contactUs.getContacts()) {
                if (contactPoint.getSystem().equals("email")) {
                    contactUsInfo += Loc.get("email") + ": " + "<a href='mailto:" + contactPoint.getValue() + "'>" + contactPoint.getValue() + "</a>" + "\n";
                }
            }
            //Website
            if (contactUs.getWebsite() != null && contactUs.getWebsite().length() > 0) {
                contactUsInfo += Loc.get("website") +": <a href='"+contactUs.getWebsite()+"'>"+contactUs.getWebsite()+"</a>";
            }
            if (contactUsInfo.length() > 0) {
                if (moduleAdded){
                    textModules += ", ";
                } else {
                    moduleAdded = true;
                }
                textModules += "{\n" +
                        "          \"body\":\"" + jsonEscape(contactUsInfo) + "\",\n" +
                        "          \"header\":\"" + Loc.get("contactUs") + "\",\n" +
                        "          \"id\":\"contact_us\"\n" +
                        "        }";
            }
        }

        if (card != null) {
            String date = card.getLastLoginDate();
            if (date != null) {
                String lastUpdated = Loc.getTextOffline("lastUpdated").replace("[placeholder]", date);
                if (moduleAdded){
                    textModules += ", ";
                } else {
                    moduleAdded = true;
                }
                textModules += "{\n" +
                        "          \"body\":\"\",\n" +
                        "          \"header\":\"" + lastUpdated + "\",\n" +
                        "          \"id\":\"row5middle\"\n" +
                        "        }";
            }
        }

        // The policy type is part of the id, so each policy gets its own pass. For example, type
        // "RX" and eeClId "42" give "GS_privateCard_RX_42".
        String ID = "GS_privateCard" + "_" + policy.getType()+"_" + PersistenceHelper.userInfo.getEeClId();
        // The same TEST_LOGO value is substituted both as the logo and as the hero image, at the
        // (HERO_IMAGE) replacement below.
        String LOGO_URI = TEST_LOGO;
        String color = "#"+Integer.toHexString(kSecondColor).substring(2);

        String json = loadJSONFile(context, "PrivatePass.json");
        json =  json.replace("(UNIX_TIME)", String.valueOf(new Date().getTime()/1000L));
        json =  json.replace("(LOGO_URI)", LOGO_URI);
        json =  json.replace("(TITLE_LABEL)", subHeader);
        json =  json.replace("(TITLE)", header);
        json =  json.replace("(BG_COLOR)", color);
        json =  json.replace("(ISSUER_EMAIL)", ISSUER_EMAIL);
        json =  json.replace("(ISSUER_ID)", ISSUER_ID);
        json =  json.replace("(PASS_ID)", ID);
        // The header is the policy's own type display, not a localised card name.
        json =  json.replace("(HEADER)",policy.getTypeDisplay());
        json =  json.replace("(TEXT_MODULES)", textModules);
        json = json.replace("(HERO_IMAGE)",LOGO_URI);

        if (Log.isLoggable("GoogleWallet", Log.DEBUG)) {
            System.out.println(json);
        }
        return json;
    }

    /**
     * Exposes the issuer id for callers outside this class.
     */
    public static String getIssuerId() {
        return ISSUER_ID;
    }

    private static String jsonEscape(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '\t') {
                sb.append("\\t");
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds a pass from the WalletCard.json template. Only the header, sub-header, id and colour
     * come from member data; the title, logo, hero image and text modules are fixed values.
     */
    public static String getBenefitCardJson(Context context) {


        // Define card properties
        String LOGO_URI = "https://portal-api.beta-benefits.example/api/".replace("api/","assets/logo-portal-white.png");
        // The card title is the fixed text "Test Title", and OTHER_DATA stays empty.
        String CARD_TITLE = "Test Title";
        String HEADER = "Header";
        String SUB_HEADER = "Sub Header";
        String OTHER_DATA = "";
        String ID;

        PersistenceHelper p = new PersistenceHelper();
        BenefitCard card = (BenefitCard) p.getSavedObject("benefitCard");

        // The header and sub-header come from the saved card, exactly as in the private builders;
        // without a card they keep "Header" and "Sub Header".
        if (card!=null){
            String middleName = "";
            String firstName = card.getProfile().getFirstName();
            if (card.getProfile().getMiddleName()!=null && !card.getProfile().getMiddleName().isEmpty()){
                middleName = card.getProfile().getMiddleName();
                firstName += " "+middleName;
            }
            String lastName = card.getProfile().getLastName();
            HEADER = firstName+" "+lastName;
            SUB_HEADER =card.certificateNumberWithLabel();
        }



        // The id uses the "benefitCard" prefix plus eeClId, for example "benefitCard_42", which
        // differs from the private builders' prefixes.
        ID = "benefitCard" + "_" + PersistenceHelper.userInfo.getEeClId();

        // Computed in seconds, like the other builders, but never substituted into this template.
        long unixTime = new Date().getTime()/1000L;
        String BG_COLOR = "#"+Integer.toHexString(kSecondColor).substring(2);


        // Only this builder checks for a failed asset read. It logs an error and returns an empty
        // string instead of throwing.
        String json = loadJSONFile(context, JSON_CARD_FILENAME);
        if (json == null) {
            Log.e("GoogleWallet", "Error loading "+JSON_CARD_FILENAME +" from assets.");
            return "";
        }
        json =  json.replace("(ISSUER_EMAIL)", ISSUER_EMAIL);
        json =  json.replace("(ISSUER_ID)", ISSUER_ID);
        json =  json.replace("(PASS_ID)", ID);
        json =  json.replace("(BG_COLOR)", BG_COLOR);
        // The (LOGO_URI) token is set to a fixed image address, not to the LOGO_URI variable. That
        // variable feeds the hero image below.
        json =  json.replace("(LOGO_URI)", "https://storage.googleapis.com/wallet-lab-tools-codelab-artifacts-public/pass_google_logo.jpg");
        json =  json.replace("(CARD_TITLE)", CARD_TITLE);
        json =  json.replace("(SUB_HEADER)", SUB_HEADER);
        json =  json.replace("(HEADER)",HEADER);

        // String.replace on the address above swaps every "api/" for the logo asset path. Only the
        // trailing path segment matches, because in the host part "api" is followed by a dot, so
        // the hero points at the white logo asset.
        json =  json.replace("(HERO_IMAGE)", LOGO_URI);

        // These fixed modules are written already in JSON form. The doubled backslash in the Java
        // source yields a \n escape inside the JSON body, so no jsonEscape pass is needed.
        String TEXT_MODULES_DATA_DEMO = "{\n" +
                "            \"header\": \"POINTS\",\n" +
                "            \"body\": \"10\",\n" +
                "            \"id\": \"points\"\n" +
                "          },\n" +
                "          {\n" +
                "            \"header\": \"CONTACTS\",\n" +
                "            \"body\": \"2\",\n" +
                "            \"id\": \"contacts\"\n" +
                "          },\n" +
                "          {\n" +
                "            \"header\": \"TEST\",\n" +
                "            \"body\": \"test1. Testing longer text... \\n testing still, test, test, test, test, test. Test test test test test test test.\",\n" +
                "            \"id\": \"test1\"\n" +
                "          },\n" +
                "          {\n" +
                "            \"header\": \"TEST\",\n" +
                "            \"body\": \"test2\",\n" +
                "            \"id\": \"test2\"\n" +
                "          }";

        // This template uses the token (TEXT_MODULES_DATA), not the (TEXT_MODULES) token used by
        // PrivatePass.json.
        json =  json.replace("(TEXT_MODULES_DATA)",TEXT_MODULES_DATA_DEMO);
        // OTHER_DATA is empty, so this token is removed from the output.
        json =  json.replace("(OTHER_DATA)", OTHER_DATA);

        if (Log.isLoggable("GoogleWallet", Log.DEBUG)) {
            System.out.println(json);
        }
        return json;
}

    /**
     * Reads a whole asset file into a String. It returns null when opening or reading throws an
     * IOException, after printing the stack trace, so callers must handle null.
     */
    public static String loadJSONFile(Context context, String fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            // available() sizes the buffer. The method relies on it reporting the full remaining
            // length of the asset stream.
            int size = is.available();
            byte[] buffer = new byte[size];
            // A single read call fills the buffer, and its return count is not checked. Any bytes
            // the call does not deliver stay zero in the buffer.
            is.read(buffer);
            is.close();
            // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
            json = new String(buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The result stays null when an exception occurred before the assignment;
        // getBenefitCardJson checks for this.
        return json;
    }
}
