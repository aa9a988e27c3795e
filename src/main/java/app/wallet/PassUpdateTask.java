/*
 * Runs one of two jobs picked by kind. Kind 0 hands a mode and payload to an AssetLoader's
 * listener. Any other kind builds a wallet pass for a Card, saves it with
 * Card.payClient.savePasses, then posts a CardSetupTask to the Handler passed as payload. Mode 2
 * takes its JSON from WalletPassBuilder.buildPassJson; mode 1 and all other modes fill
 * WalletPassBuilder's template with a name title, a certificate label, a colour, a pass id and a
 * comma-joined list of text-module JSON objects read from shared state in AppSession and
 * LoginSession.
 */
package app.wallet;

import android.os.Handler;

import com.google.android.gms.internal.measurement.TextHelpers;
import com.google.android.gms.internal.pay.zzn;

import java.util.Date;

import app.card.view.CardSetupTask;
import portal.aqua.card.Card;
import portal.aqua.entities.BenefitCard;
import portal.aqua.entities.ContactPoint;
import portal.aqua.entities.ContactUs;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.Policy;
import portal.aqua.entities.UserResponse;
import portal.aqua.profile.dependents.response.DependentsResponse;
import app.session.LoginSession;
import solver.TextJoiner;
import app.state.AppSession;
import app.strings.Strings;
import app.wallet2.WalletPassBuilder;

/**
 * The fields are read per branch of run: for kind 0 target must be an AssetLoader and payload may
 * be anything; for any other kind target must be a Card and payload a Handler, or the casts in run
 * throw ClassCastException.
 */
public final class PassUpdateTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int mode;
    public final Object payload;

    /**
     * kind comes last in the argument list but is stored first; AssetLoader.post passes 0 here.
     */
    public PassUpdateTask(Object target, int mode, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.mode = mode;
        this.payload = payload;
    }

    /**
     * Copies the fields into locals and dispatches on kind; only 0 is handled specially, so every
     * nonzero kind takes the pass-building path.
     */
    @Override
    public final void run() {
        int kind = this.kind;
        Object payload = this.payload;
        int mode = this.mode;
        Object target = this.target;
        switch (kind) {
            case 0:
                AssetLoader loader = (AssetLoader) target;
                // Runs on whatever thread the AssetLoader's executor uses, since AssetLoader.post
                // creates tasks of this kind through that executor.
                loader.listener.onResult(mode, payload);
                return;
            default:
                Card card = (Card) target;
                Handler handler = (Handler) payload;
                Card instance = Card.instance;
                // Mode 2 skips all local assembly: the title, modules and template handling below
                // are not used, and the handler post at the end still runs.
                if (mode == 2) {
                    Card.payClient.savePasses(WalletPassBuilder.buildPassJson(card), card, 999);
                } else {
                    // Placeholder title and label, kept when no benefit card is cached.
                    String title = "Header";
                    String titleLabel = "Sub Header";
                    int hasModules = 0;
                    // Mode 1 builds the travel-card pass around the OOC policy; the else branch
                    // below builds the benefit-card pass.
                    if (mode == 1) {
                        zzn payClient = Card.payClient;
                        int accentColor = WalletPassBuilder.accentColor;
                        // The user info comes from the current login response, so a login must
                        // have produced one before this runs; a null user info only drops the
                        // username module.
                        UserResponse userInfo = LoginSession.getInstance().currentLoginResponse().getUserInfo();
                        Object menu = AppSession.menu;
                        // May be null; then the name title, the client module, every policy and
                        // contact-number module and the last-updated module are skipped.
                        BenefitCard benefitCard = (BenefitCard) AppSession.loadCachedObject("benefitCard");
                        if (benefitCard != null) {
                            String firstName = benefitCard.getProfile().getFirstName();
                            String middleName = benefitCard.getProfile().getMiddleName();
                            // With a missing or empty middle name the title starts from firstName
                            // alone. Otherwise firstName, " " and middleName go through TextHelpers.join
                            // first.
                            if (middleName == null || middleName.isEmpty()) {
                                middleName = firstName;
                            } else {
                                middleName = TextHelpers.join(firstName, " ", middleName);
                            }
                            // For example first name "F", no middle name and last name "L" give
                            // the title "F L".
                            StringBuilder nameBuilder = TextJoiner.concatBuilder(middleName, " ");
                            nameBuilder.append(benefitCard.getProfile().getLastName());
                            title = nameBuilder.toString();
                            // Mode 1 labels the title with oocCertificateNumberWithLabel; the
                            // other branch uses certificateNumberWithLabel.
                            titleLabel = benefitCard.oocCertificateNumberWithLabel();
                        }
                        // textModules collects JSON objects separated by ", "; hasModules records
                        // whether one has been written yet, so each later module first appends the
                        // separator. With client and username present the text reads
                        // {..row2left..}, {..username..}.
                        String textModules = "";
                        if (benefitCard != null) {
                            StringBuilder builder = new StringBuilder();
                            // Each module is an object with body, header and id fields, indented
                            // to sit inside the template; every module below uses the same three
                            // keys, and the last-updated one leaves body empty.
                            builder.append("{\n          \"body\":\"");
                            // The client name goes through jsonEscape, so quotes, backslashes and
                            // control characters in it are written as JSON escapes.
                            builder.append(jsonEscape(benefitCard.getClientName()));
                            builder.append("\",\n          \"header\":\"");
                            builder.append(Strings.text("client"));
                            builder.append("\",\n          \"id\":\"");
                            builder.append("row2left");
                            builder.append("\"\n        }");
                            textModules = builder.toString();
                            // The client module is always first when a benefit card exists, so it
                            // sets the flag without writing a separator.
                            hasModules = 1;
                        }
                        // A user name that is null or of length 0 writes no username module; the
                        // flag then stays as the client step left it.
                        if (userInfo != null && userInfo.getUserName() != null && userInfo.getUserName().length() > 0) {
                            // The ", " step through TextHelpers.concat runs only when an earlier object exists.
                            if (hasModules != 0) {
                                textModules = TextHelpers.concat(textModules, ", ");
                            } else {
                                hasModules = 1;
                            }
                            StringBuilder builder = TextJoiner.concatBuilder(textModules, "{\n          \"body\":\"");
                            builder.append(jsonEscape(userInfo.getUserName()));
                            builder.append("\",\n          \"header\":\"");
                            builder.append(Strings.label("username"));
                            builder.append("\",\n          \"id\":\"");
                            builder.append("username");
                            builder.append("\"\n        }");
                            textModules = builder.toString();
                        }
                        if (benefitCard != null) {
                            // Looks up the OOC policy once; it gates the two policy modules and
                            // both contact-number modules that follow.
                            Policy policy = benefitCard.policyFor("OOC");
                            // A policy without a number label or number writes no row3left module,
                            // but the carrier and contact checks below still run on their own.
                            if (!(policy == null || policy.getNumberLabel() == null || policy.getNumber() == null)) {
                                if (hasModules != 0) {
                                    textModules = TextHelpers.concat(textModules, ", ");
                                } else {
                                    hasModules = 1;
                                }
                                StringBuilder builder = TextJoiner.concatBuilder(textModules, "{\n          \"body\":\"");
                                builder.append(policy.getNumber());
                                builder.append("\",\n          \"header\":\"");
                                builder.append(policy.getNumberLabel());
                                builder.append("\",\n          \"id\":\"");
                                builder.append("row3left");
                                builder.append("\"\n        }");
                                textModules = builder.toString();
                            }
                            // The carrier module needs the type display and a carrier with a name;
                            // the number check above does not affect it.
                            if (!(policy == null || policy.getTypeDisplay() == null || policy.getCarrier() == null || policy.getCarrier().getName() == null)) {
                                if (hasModules != 0) {
                                    textModules = TextHelpers.concat(textModules, ", ");
                                } else {
                                    hasModules = 1;
                                }
                                StringBuilder builder = TextJoiner.concatBuilder(textModules, "{\n          \"body\":\"");
                                builder.append(policy.getCarrier().getName());
                                builder.append("\",\n          \"header\":\"");
                                builder.append(policy.getTypeDisplay());
                                builder.append("\",\n          \"id\":\"");
                                builder.append("row3right");
                                builder.append("\"\n        }");
                                textModules = builder.toString();
                            }
                            // Both contact-number modules are added only when the OOC policy
                            // exists, even though their values come from the benefit card's
                            // primary and alternate contacts.
                            if (!(policy == null || benefitCard.getPrimaryContact() == null || benefitCard.getPrimaryContact().getValue() == null)) {
                                if (hasModules != 0) {
                                    textModules = TextHelpers.concat(textModules, ", ");
                                } else {
                                    hasModules = 1;
                                }
                                // row4left holds the primary contact under the emergency-numbers
                                // header and row4right the alternate under the collect header.
                                StringBuilder builder = TextJoiner.concatBuilder(textModules, "{\n          \"body\":\"");
                                builder.append(benefitCard.getPrimaryContact().getValue());
                                builder.append("\",\n          \"header\":\"");
                                builder.append(Strings.text("Emergency Contact Numbers"));
                                builder.append("\",\n          \"id\":\"");
                                builder.append("row4left");
                                builder.append("\"\n        }");
                                textModules = builder.toString();
                            }
                            if (!(policy == null || benefitCard.getAlternateContact() == null || benefitCard.getAlternateContact().getValue() == null)) {
                                if (hasModules != 0) {
                                    textModules = TextHelpers.concat(textModules, ", ");
                                } else {
                                    hasModules = 1;
                                }
                                StringBuilder builder = TextJoiner.concatBuilder(textModules, "{\n          \"body\":\"");
                                builder.append(benefitCard.getAlternateContact().getValue());
                                builder.append("\",\n          \"header\":\"");
                                builder.append(Strings.text("collect"));
                                builder.append("\",\n          \"id\":\"");
                                builder.append("row4right");
                                builder.append("\"\n        }");
                                textModules = builder.toString();
                            }
                        }
                        Object menuForContacts = AppSession.menu;
                        // The contact-us data comes from the same object cache; when it is absent
                        // no contact module is written.
                        ContactUs contactUs = (ContactUs) AppSession.loadCachedObject("contactUs");
                        if (contactUs != null) {
                            String contactLines = "";
                            // Lines are grouped by kind rather than list order: all phone entries,
                            // then all email entries, then the website. Each phone or email line
                            // is label, colon and an HTML link ending in a newline, e.g. a phone
                            // value V gives <label>: <a href='tel:V'>V</a> followed by a newline.
                            for (ContactPoint contactPoint : contactUs.getContacts()) {
                                if (contactPoint.getSystem().equals("phone")) {
                                    StringBuilder builder = TextJoiner.builderOf(contactLines);
                                    builder.append(Strings.label("telephone"));
                                    builder.append(": <a href='tel:");
                                    builder.append(contactPoint.getValue());
                                    builder.append("'>");
                                    builder.append(contactPoint.getValue());
                                    builder.append("</a>\n");
                                    contactLines = builder.toString();
                                }
                            }
                            // The second pass over the same list picks out email entries, so
                            // emails always follow every phone line.
                            for (ContactPoint contactPoint : contactUs.getContacts()) {
                                if (contactPoint.getSystem().equals("email")) {
                                    StringBuilder builder = TextJoiner.builderOf(contactLines);
                                    builder.append(Strings.label("email"));
                                    builder.append(": <a href='mailto:");
                                    builder.append(contactPoint.getValue());
                                    builder.append("'>");
                                    builder.append(contactPoint.getValue());
                                    builder.append("</a>\n");
                                    contactLines = builder.toString();
                                }
                            }
                            // The website line is added only for a non-empty URL and carries no
                            // trailing newline.
                            if (!(contactUs.getWebsite() == null || contactUs.getWebsite().length() <= 0)) {
                                StringBuilder builder = TextJoiner.builderOf(contactLines);
                                builder.append(Strings.label("website"));
                                builder.append(": <a href='");
                                builder.append(contactUs.getWebsite());
                                builder.append("'>");
                                builder.append(contactUs.getWebsite());
                                builder.append("</a>");
                                contactLines = builder.toString();
                            }
                            // A contact object with no phone, email or website leaves an empty
                            // string, and then no module is written.
                            if (contactLines.length() > 0) {
                                if (hasModules != 0) {
                                    textModules = TextHelpers.concat(textModules, ", ");
                                } else {
                                    hasModules = 1;
                                }
                                // The contact body is passed through jsonEscape, so each newline
                                // between lines becomes the two characters backslash and n, while
                                // the single quotes in the links pass through unchanged.
                                StringBuilder builder = new StringBuilder(textModules);
                                builder.append("{\n          \"body\":\"");
                                builder.append(jsonEscape(contactLines));
                                builder.append("\",\n          \"header\":\"");
                                builder.append(Strings.label("contactUs"));
                                builder.append("\",\n          \"id\":\"");
                                builder.append("contact_us");
                                builder.append("\"\n        }");
                                textModules = builder.toString();
                            }
                        }
                        // The last-updated module comes last, with an empty body and a header
                        // holding the login date as stored on the card.
                        if (benefitCard != null) {
                            String lastLoginDate = benefitCard.getLastLoginDate();
                            if (lastLoginDate != null) {
                                // Every [placeholder] in the localized text is replaced with the
                                // login date string.
                                String lastUpdated = Strings.text("lastUpdated").replace("[placeholder]", lastLoginDate);
                                // hasModules is not set here because nothing is appended after
                                // this module.
                                if (hasModules != 0) {
                                    textModules = TextHelpers.concat(textModules, ", ");
                                }
                                StringBuilder builder = new StringBuilder(textModules);
                                builder.append("{\n          \"body\":\"\",\n          \"header\":\"");
                                builder.append(lastUpdated);
                                builder.append("\"");
                                builder.append(",\n          \"id\":\"");
                                builder.append("row5middle");
                                builder.append("\"\n        }");
                                textModules = builder.toString();
                            }
                        }
                        // The pass id joins a fixed prefix with AppSession.userInfo.getEeClId(),
                        // so AppSession.userInfo must be non-null when this branch runs.
                        String passId = "ACME_privateTravelCard_" + AppSession.userInfo.getEeClId();
                        // toHexString of the ARGB accent colour is cut after its first two digits,
                        // e.g. 0xFF1A73E8 gives "ff1a73e8", then "1a73e8", then "#1a73e8".
                        String bgColor = "#" + Integer.toHexString(WalletPassBuilder.accentColor).substring(2);
                        // Each replace below swaps every occurrence of one parenthesized token in
                        // this template; a token the template lacks leaves the text unchanged.
                        String template = WalletPassBuilder.readPassTemplate(card);
                        // Current time in whole seconds since the epoch, for the (UNIX_TIME)
                        // token.
                        long time = new Date().getTime() / 1000;
                        String withTime = template.replace("(UNIX_TIME)", String.valueOf(time));
                        String withLogo = withTime.replace("(LOGO_URI)", "https://assets.example/extra/wallet/google-wallet-icon.png");
                        // (TITLE_LABEL) is replaced before (TITLE); neither token contains the
                        // other, so both are filled in either order.
                        String withTitleLabel = withLogo.replace("(TITLE_LABEL)", titleLabel);
                        String withTitle = withTitleLabel.replace("(TITLE)", title);
                        String withColor = withTitle.replace("(BG_COLOR)", bgColor);
                        String withEmail = withColor.replace("(ISSUER_EMAIL)", "wallet-client@issuer.example");
                        String withIssuer = withEmail.replace("(ISSUER_ID)", "ISSUER_ID_PLACEHOLDER");
                        String withPassId = withIssuer.replace("(PASS_ID)", passId);
                        // (HEADER) gets the localized "Travel Card" text here; the benefit branch
                        // uses "Benefit Card".
                        String withHeader = withPassId.replace("(HEADER)", Strings.text("Travel Card"));
                        // All collected modules go in at once; with none, (TEXT_MODULES) becomes
                        // an empty string.
                        String withModules = withHeader.replace("(TEXT_MODULES)", textModules);
                        String passJson = withModules.replace("(HERO_IMAGE)", "https://assets.example/extra/wallet/google-wallet-hero.png");
                        // The full JSON reaches standard output only when DEBUG logging is enabled
                        // for this tag.
                        if (android.util.Log.isLoggable("GoogleWallet", android.util.Log.DEBUG)) {
                            System.out.println(passJson);
                        }
                        // Saving happens on this task's thread, before the handler post below.
                        payClient.savePasses(passJson, card, 999);
                    } else {
                        zzn payClient = Card.payClient;
                        int accentColor = WalletPassBuilder.accentColor;
                        UserResponse userInfo = LoginSession.getInstance().currentLoginResponse().getUserInfo();
                        Object menu = AppSession.menu;
                        BenefitCard benefitCard = (BenefitCard) AppSession.loadCachedObject("benefitCard");
                        if (benefitCard != null) {
                            String firstName = benefitCard.getProfile().getFirstName();
                            String middleName = benefitCard.getProfile().getMiddleName();
                            if (middleName == null || middleName.isEmpty()) {
                                middleName = firstName;
                            } else {
                                middleName = TextHelpers.join(firstName, " ", middleName);
                            }
                            StringBuilder nameBuilder = TextJoiner.concatBuilder(middleName, " ");
                            nameBuilder.append(benefitCard.getProfile().getLastName());
                            title = nameBuilder.toString();
                            titleLabel = benefitCard.certificateNumberWithLabel();
                        }
                        String textModules = "";
                        if (benefitCard != null) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("{\n          \"body\":\"");
                            builder.append(jsonEscape(benefitCard.getClientName()));
                            builder.append("\",\n          \"header\":\"");
                            builder.append(Strings.text("client"));
                            builder.append("\",\n          \"id\":\"");
                            builder.append("row2left");
                            builder.append("\"\n        }");
                            textModules = builder.toString();
                            hasModules = 1;
                        }
                        if (userInfo != null && userInfo.getUserName() != null && userInfo.getUserName().length() > 0) {
                            if (hasModules != 0) {
                                textModules = TextHelpers.concat(textModules, ", ");
                            } else {
                                hasModules = 1;
                            }
                            StringBuilder builder = TextJoiner.concatBuilder(textModules, "{\n          \"body\":\"");
                            builder.append(jsonEscape(userInfo.getUserName()));
                            builder.append("\",\n          \"header\":\"");
                            builder.append(Strings.label("username"));
                            builder.append("\",\n          \"id\":\"");
                            builder.append("username");
                            builder.append("\"\n        }");
                            textModules = builder.toString();
                        }
                        // Added only when there is at least one dependent. Each entry is the name,
                        // a space and the birth date; from the second entry on, "\n" goes through
                        // TextHelpers.concat first.
                        DependentsResponse dependentsResponse = AppSession.dependentsResponse;
                        // The module is written only for a non-empty collection, and the separator
                        // is added before the loop, so all dependent lines form one module body.
                        if (dependentsResponse != null && dependentsResponse.getCollection().size() > 0) {
                            if (hasModules != 0) {
                                textModules = TextHelpers.concat(textModules, ", ");
                            } else {
                                hasModules = 1;
                            }
                            String dependentLines = "";
                            int index = 0;
                            // Reads each dependent through AppSession.dependentsResponse; two
                            // dependents give "N1 D1", a newline, then "N2 D2".
                            while (index < AppSession.dependentsResponse.getCollection().size()) {
                                if (index != 0) {
                                    dependentLines = TextHelpers.concat(dependentLines, "\n");
                                }
                                StringBuilder builder = TextJoiner.builderOf(dependentLines);
                                // Each line is getName(), a space and getBirthDate() as returned,
                                // with no formatting of the date.
                                builder.append(((Dependent) AppSession.dependentsResponse.getCollection().get(index)).getName());
                                builder.append(" ");
                                builder.append(((Dependent) AppSession.dependentsResponse.getCollection().get(index)).getBirthDate());
                                dependentLines = builder.toString();
                                index++;
                            }
                            StringBuilder builder = new StringBuilder(textModules);
                            builder.append("{\n          \"body\":\"");
                            // The newlines between dependents become backslash-n escapes in the
                            // JSON body.
                            builder.append(jsonEscape(dependentLines));
                            builder.append("\",\n          \"header\":\"");
                            builder.append(Strings.label("dependents"));
                            builder.append("\",\n          \"id\":\"");
                            builder.append("dependents");
                            builder.append("\"\n        }");
                            textModules = builder.toString();
                        }
                        if (benefitCard != null) {
                            // Each policy module shows the number with label, the carrier name and
                            // the carrier number, separated by a literal backslash-n that the JSON
                            // parser reads as a newline; the header is the policy type display. A
                            // policy found here must have a carrier.
                            Policy rxPolicy = benefitCard.policyFor("RX");
                            if (rxPolicy != null) {
                                if (hasModules != 0) {
                                    textModules = TextHelpers.concat(textModules, ", ");
                                } else {
                                    hasModules = 1;
                                }
                                StringBuilder builder = TextJoiner.concatBuilder(textModules, "{\n          \"body\":\"");
                                builder.append(rxPolicy.numberWithLabel());
                                builder.append("\\n");
                                builder.append(rxPolicy.getCarrier().getName());
                                builder.append("\\n");
                                builder.append(rxPolicy.getCarrier().numberWithLabel());
                                builder.append("\",\n          \"header\":\"");
                                builder.append(rxPolicy.getTypeDisplay());
                                builder.append("\",\n          \"id\":\"");
                                builder.append("row3left");
                                builder.append("\"\n        }");
                                textModules = builder.toString();
                            }
                            // DENTAL fills row3right, beside RX in row3left.
                            Policy dentalPolicy = benefitCard.policyFor("DENTAL");
                            if (dentalPolicy != null) {
                                if (hasModules != 0) {
                                    textModules = TextHelpers.concat(textModules, ", ");
                                } else {
                                    hasModules = 1;
                                }
                                StringBuilder builder = TextJoiner.concatBuilder(textModules, "{\n          \"body\":\"");
                                builder.append(dentalPolicy.numberWithLabel());
                                builder.append("\\n");
                                builder.append(dentalPolicy.getCarrier().getName());
                                builder.append("\\n");
                                builder.append(dentalPolicy.getCarrier().numberWithLabel());
                                builder.append("\",\n          \"header\":\"");
                                builder.append(dentalPolicy.getTypeDisplay());
                                builder.append("\",\n          \"id\":\"");
                                builder.append("row3right");
                                builder.append("\"\n        }");
                                textModules = builder.toString();
                            }
                            // This policy type fills row4left; with none of the three found, no
                            // policy module is written.
                            Policy telusPolicy = benefitCard.policyFor("TELUS");
                            if (telusPolicy != null) {
                                if (hasModules != 0) {
                                    textModules = TextHelpers.concat(textModules, ", ");
                                } else {
                                    hasModules = 1;
                                }
                                StringBuilder builder = TextJoiner.concatBuilder(textModules, "{\n          \"body\":\"");
                                builder.append(telusPolicy.numberWithLabel());
                                builder.append("\\n");
                                builder.append(telusPolicy.getCarrier().getName());
                                builder.append("\\n");
                                builder.append(telusPolicy.getCarrier().numberWithLabel());
                                builder.append("\",\n          \"header\":\"");
                                builder.append(telusPolicy.getTypeDisplay());
                                builder.append("\",\n          \"id\":\"");
                                builder.append("row4left");
                                builder.append("\"\n        }");
                                textModules = builder.toString();
                            }
                        }
                        Object menuForContacts = AppSession.menu;
                        // The contact and last-updated steps repeat mode 1 line for line, so both
                        // copies must change together to keep the two passes alike.
                        ContactUs contactUs = (ContactUs) AppSession.loadCachedObject("contactUs");
                        if (contactUs != null) {
                            String contactLines = "";
                            for (ContactPoint contactPoint : contactUs.getContacts()) {
                                if (contactPoint.getSystem().equals("phone")) {
                                    StringBuilder builder = TextJoiner.builderOf(contactLines);
                                    builder.append(Strings.label("telephone"));
                                    builder.append(": <a href='tel:");
                                    builder.append(contactPoint.getValue());
                                    builder.append("'>");
                                    builder.append(contactPoint.getValue());
                                    builder.append("</a>\n");
                                    contactLines = builder.toString();
                                }
                            }
                            for (ContactPoint contactPoint : contactUs.getContacts()) {
                                if (contactPoint.getSystem().equals("email")) {
                                    StringBuilder builder = TextJoiner.builderOf(contactLines);
                                    builder.append(Strings.label("email"));
                                    builder.append(": <a href='mailto:");
                                    builder.append(contactPoint.getValue());
                                    builder.append("'>");
                                    builder.append(contactPoint.getValue());
                                    builder.append("</a>\n");
                                    contactLines = builder.toString();
                                }
                            }
                            if (!(contactUs.getWebsite() == null || contactUs.getWebsite().length() <= 0)) {
                                StringBuilder builder = TextJoiner.builderOf(contactLines);
                                builder.append(Strings.label("website"));
                                builder.append(": <a href='");
                                builder.append(contactUs.getWebsite());
                                builder.append("'>");
                                builder.append(contactUs.getWebsite());
                                builder.append("</a>");
                                contactLines = builder.toString();
                            }
                            if (contactLines.length() > 0) {
                                if (hasModules != 0) {
                                    textModules = TextHelpers.concat(textModules, ", ");
                                } else {
                                    hasModules = 1;
                                }
                                StringBuilder builder = new StringBuilder(textModules);
                                builder.append("{\n          \"body\":\"");
                                builder.append(jsonEscape(contactLines));
                                builder.append("\",\n          \"header\":\"");
                                builder.append(Strings.label("contactUs"));
                                builder.append("\",\n          \"id\":\"");
                                builder.append("contact_us");
                                builder.append("\"\n        }");
                                textModules = builder.toString();
                            }
                        }
                        if (benefitCard != null) {
                            String lastLoginDate = benefitCard.getLastLoginDate();
                            if (lastLoginDate != null) {
                                String lastUpdated = Strings.text("lastUpdated").replace("[placeholder]", lastLoginDate);
                                if (hasModules != 0) {
                                    // As in mode 1, the separator depends on the flag, and the
                                    // flag is left unchanged after the final module.
                                    textModules = TextHelpers.concat(textModules, ", ");
                                }
                                StringBuilder builder = new StringBuilder(textModules);
                                builder.append("{\n          \"body\":\"\",\n          \"header\":\"");
                                builder.append(lastUpdated);
                                builder.append("\"");
                                builder.append(",\n          \"id\":\"");
                                builder.append("row5middle");
                                builder.append("\"\n        }");
                                textModules = builder.toString();
                            }
                        }
                        // The prefix differs from mode 1's, so the two pass kinds get separate ids
                        // for the same user.
                        String passId = "ACME_privateCard_" + AppSession.userInfo.getEeClId();
                        String bgColor = "#" + Integer.toHexString(WalletPassBuilder.accentColor).substring(2);
                        String template = WalletPassBuilder.readPassTemplate(card);
                        long time = new Date().getTime() / 1000;
                        String withTime = template.replace("(UNIX_TIME)", String.valueOf(time));
                        String withLogo = withTime.replace("(LOGO_URI)", "https://assets.example/extra/wallet/google-wallet-icon.png");
                        String withTitleLabel = withLogo.replace("(TITLE_LABEL)", titleLabel);
                        String withTitle = withTitleLabel.replace("(TITLE)", title);
                        String withColor = withTitle.replace("(BG_COLOR)", bgColor);
                        String withEmail = withColor.replace("(ISSUER_EMAIL)", "wallet-client@issuer.example");
                        String withIssuer = withEmail.replace("(ISSUER_ID)", "ISSUER_ID_PLACEHOLDER");
                        String withPassId = withIssuer.replace("(PASS_ID)", passId);
                        String withHeader = withPassId.replace("(HEADER)", Strings.text("Benefit Card"));
                        String withModules = withHeader.replace("(TEXT_MODULES)", textModules);
                        String passJson = withModules.replace("(HERO_IMAGE)", "https://assets.example/extra/wallet/google-wallet-hero.png");
                        if (android.util.Log.isLoggable("GoogleWallet", android.util.Log.DEBUG)) {
                            System.out.println(passJson);
                        }
                        // Same save call as mode 1; only the JSON differs.
                        payClient.savePasses(passJson, card, 999);
                    }
                }
                // Posted after savePasses for mode 2, mode 1 and all other modes, so CardSetupTask
                // runs on the handler's thread once the save call has returned.
                handler.post(new CardSetupTask(card, 1));
                return;
        }
    }

    private static String jsonEscape(Object value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // For example the text say "hi" becomes say \"hi\".
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c == '\n') {
                out.append("\\n");
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
