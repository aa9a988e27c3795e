/*
 * Fills the inherited english lookup table with the English text of the app's screens, through a
 * static initializer that runs once, when EnglishStrings is first initialized. Each entry pairs a
 * lookup key with its display text. FrenchStrings fills the same keys with French text, so a key
 * added or renamed here needs a matching entry there. Some values hold literal tokens such as
 * [placeholder], [placeholder1] and [placeholder2], and some hold HTML markup or \n line breaks;
 * all are stored exactly as written.
 */
package app.strings;

/**
 * The class is final, has no instance members and exists only for its static block. english is not
 * declared here, so it comes from a superclass. Under Java's rules, reading that field initializes
 * only the class that declares it, even when it is written as EnglishStrings.english. These
 * entries are therefore present only after something initializes EnglishStrings itself, such as
 * creating an instance or loading the class by name through Class.forName.
 */
public final class EnglishStrings extends Strings {
    static {
        // English strings, keyed by lookup name
        english.put("login", "Login");
        // Keys are compared by exact String equality, so contactUs here and ContactUs further down
        // are two separate entries with different text ("Contact Us" versus "ContactUs").
        english.put("contactUs", "Contact Us");
        english.put("phone", "Phone");
        english.put("email", "E-mail");
        english.put("website", "Website");
        english.put("address", "Address");
        english.put("policy", "Privacy Policy");
        english.put("sorry", "Sorry");
        english.put("serverError", "Server error or connection problems.");
        english.put("ok", "Ok");
        // This value and loginError differ only in the added sentence about the app version, so a
        // caller picks between them by key, not by text.
        english.put("notAvailableLogin", "Login not available at this time. Please check if your app is up to date.");
        english.put("onlineAccessExpiredBlurb", "Your online access has expired.");
        english.put("companyName", "PlanPortal");
        english.put("noInternet", "You are offline");
        english.put("update", "Update");
        english.put("newVersion", "New version available on Google Play");
        // The single [placeholder] token is kept verbatim. Nothing in this block substitutes it,
        // so the French value must keep the same token for one substitution to serve both
        // languages.
        english.put("visitSite", "Can't wait? Click here to access [placeholder] via your Browser.");
        english.put("selectClient", "Select Client");
        english.put("selectClientForThisSession", "Your account is associated with more than one client. Please select a client for this session.");
        english.put("username", "Username");
        english.put("password", "Password");
        english.put("incorrectPassword", "Incorrect username or password.");
        english.put("rememberMe", "Remember Me");
        // loginError and internalServerErrorBlurb hold identical English text but remain separate
        // keys, so either can be reworded on its own. The French entries mirror this pairing.
        english.put("loginError", "Login not available at this time.");
        english.put("internalServerErrorBlurb", "Login not available at this time.");
        english.put("generalValidationBlurb", "All fields must be entered correctly.");
        english.put("cancel", "Cancel");
        english.put("save", "Save");
        english.put("newPassword", "New Password");
        english.put("confirmPassword", "Confirm Password");
        // The rule text is display only. Nothing in this block enforces the four character classes
        // or the 8 to 12 length, so a change to the real password check means editing this
        // sentence and its French counterpart by hand.
        english.put("newPasswordRules", "Passwords must contain at least one upper case letter, one lower case letter, one digit, and one special character. Passwords must be 8 - 12 characters long.");
        english.put("forgotUsername", "Forgot Username?");
        english.put("forgotPassword", "Forgot Password?");
        // The \n\n splits the value into two paragraphs. The second paragraph uses [placeholder],
        // [placeholder1] and [placeholder2] in that order, and the French value carries the same
        // three tokens.
        english.put("forgotPasswordEmailSent", "A time-sensitive security code has been sent to the email address attached to your account. Click the link in the email and enter your security code to reset your password.\n\nIf you do not receive an email within five minutes, check to ensure that the username and date of birth you provided is correct and try again.  Or contact the [placeholder] contact centre at [placeholder1] or [placeholder2] for assistance.");
        english.put("resetPassword", "I already have a Security Code");
        english.put("resetPasswordTitle", "Reset Password");
        english.put("forgotUsernameBlurb", "Please enter your Email address and Date of Birth. Your [placeholder] username will be sent to your email address.");
        english.put("resetPasswordBlurb", "Please enter your Username and the Code you received by email followed by your new Password.");
        english.put("forgotPasswordValidation", "All fields are required in order to reset your password.");
        english.put("forgotUsernameValidation", "All fields are required in order to retrieve your username.");
        // Like forgotPasswordEmailSent, this value has two paragraphs and the same three tokens.
        // Only the first paragraph and the fields named in the retry advice differ.
        english.put("forgotUsernameEmailSent", "A message has been sent to the email address attached to your account. The message will include your username.\n\nIf you do not receive an email within five minutes, check to ensure that the date of birth and email address you provided is correct and try again.  Or contact the [placeholder] contact centre at [placeholder1] or [placeholder2] for assistance.");
        english.put("code", "Security Code from Email");
        english.put("submit", "Submit");
        english.put("passwordMustMatch", "The two passwords entered don't match.");
        english.put("temporaryPassword", "Temporary Password");
        english.put("issuedTemporaryPassword", "The password you have been issued is temporary. Please select a new password.");
        english.put("passwordSuccess", "Password updated successfully.");
        english.put("birthday", "Date of Birth");
        // The key is a full English sentence including its trailing period. A lookup must pass
        // exactly "Cannot process your request."; a string that differs by one character, such as
        // one without the period, does not match this key.
        english.put("Cannot process your request.", "We cannot process your request at this time.  Please contact the [placeholder] contact centre at [placeholder1].");
        english.put("benefitCardBlurb", "Log in to retrieve details.");
        // The keys from here to Emergency Contact Numbers are display phrases with spaces, unlike
        // the camelCase keys above. The key spelling must stay fixed even when the value changes,
        // as Travel Card already maps to "Emergency Travel Card".
        english.put("Benefit Card", "Benefit Card");
        english.put("Travel Card", "Emergency Travel Card");
        english.put("Certificate", "Certificate");
        english.put("Pay Direct Information", "Pay Direct Information");
        // This is a distinct key from contactUs because the case differs. Its English value
        // happens to be the key itself, while its French value is unrelated to the French
        // contactUs text.
        english.put("ContactUs", "ContactUs");
        english.put("Emergency Contact Numbers", "Emergency Contact Numbers");
        english.put("collect", "Outside Canada (collect)");
        // The single [placeholder] token marks where the update time goes. It is stored verbatim,
        // like every other token in this block.
        english.put("lastUpdated", "Last updated [placeholder]");
        english.put("loginWarning", "Sign in to refresh");
        english.put("resetYourPassword", "Reset Your Password");
        english.put("forgotPasswordBlurb", "You have requested to reset your password, or your account has been selected to have you reset your password before you log in. We encourage you to regularly update your password with one that is new and unique.");
        english.put("forgotPasswordEnter", "Please enter your Username and Date of Birth in order to reset your password.");
        english.put("liveChat", "Live Chat");
        english.put("chatNow", "Chat Now");
        english.put("useUserPass", "Username and password");
        english.put("bioLoginTitle", "Sign in with Biometrics");
        // incorrectPasswordBioFailed and securityPrefsDisabled differ only in their opening
        // clause. passwordChangeBioReset, two lines below, keeps that opening but ends by pointing
        // to a button instead of to a fresh login.
        english.put("incorrectPasswordBioFailed", "As a result of your password change, your security preferences have been disabled. If you would like to reenable, please login with your username and password instead and update your security preferences");
        english.put("securityPrefsDisabled", "As a result of a recent change, your security preferences have been disabled. If you would like to reenable, please login with your username and password instead and update your security preferences");
        english.put("passwordChangeBioReset", "As a result of your password change, your security preferences have been disabled. If you would like to reenable, please press below");
        english.put("client", "Client");
        english.put("bioNotSetupBlurb", "Your device is not setup for biometric login. Please review your device settings.");
        english.put("loginWithEmailBlurb", "Please use your Username or email address you have on file with [placeholder].");
        english.put("lockoutMessage", "Login attempts exceeded. Please try again later.");
        // The value is HTML, with the link's attribute quotes escaped for Java. Tags and entities
        // such as &nbsp; and &bull; must stay balanced, and the French value follows the same
        // structure.
        english.put("enrolmentPrivacyDisclaimer", "<strong>Authorization and Consent</strong><br><br><p>Should you decline to accept our privacy policy by not consenting below, your enrolment will be void, and we will be unable to provide the services needed to administer your benefits.</p><br>By providing consent below:<br><p>&nbsp;&bull;&nbsp;I hereby enrol in the benefit plan provided through the above Plan(s) and I confirm that the information I am providing is true, complete and accurate.</p><br>To enrol in the benefit plan(s), I understand that specific personal information about myself, and my family, including health information when applicable, is required. Therefore, to participate in the benefit plan(s), on behalf of myself, my spouse and/or dependents, I hereby confirm:<br><p>&nbsp;&bull;&nbsp;That I have the right to provide to the Plan Administrator (Lakeside), personal and health information, about myself and my family, that is required for purposes of administering entitlement to the benefits provided by the Plan(s). I understand that Lakeside will acquire and use such information about me and my family to determine our eligibility, adjudicate/pay entitlements and in other circumstances, directly related to our participation in the benefit plan(s).</p><p>&nbsp;&bull;&nbsp;I confirm that I have given consent, for Lakeside to collect and disclose any and all such information to the benefit plan(s) providers involved in the evaluation and payment of benefit entitlements and for any other purposes reasonably necessary for managing the benefit plan(s) for us including my and my family’s personal and health information to our physician(s), the Public Health Authorities, and as necessary, for additional purposes listed specifically in the privacy policy located at <a href=\"https://www.lakeside-benefits.example/privacy\" target=\"_blank\">www.lakeside-benefits.example/privacy</a>.</p>");
        // This short consent line is stored apart from enrolmentPrivacyDisclaimer, so it can be
        // shown on its own next to the HTML block.
        english.put("enrolmentPrivacyConsent", "I consent to Lakeside using my data.");
        // The © sign here, and the curly apostrophe in the disclaimer above, are non-ASCII
        // literals. The source must be read with an encoding that matches the file, or these
        // characters come out altered.
        english.put("copyright", "© Copyright [placeholder1] [placeholder2]. All rights reserved.");

        english.put("mentalHealthCard", "Mental Health Card");
        // One sentence is split across mentalHealthMessage1 and mentalHealthMessage2. Message1
        // ends mid-phrase ("provide the") and message2 continues it, so the two must be shown in
        // that order to read correctly.
        english.put("mentalHealthMessage1", "Access Mental Health Specialists who can provide the");
        english.put("mentalHealthMessage2", "Care you and your dependents need at the right time.");
        english.put("talkToSpecialist", "Talk to a specialist");
        // reviewYour and providerInformation form the two-part heading "Review your Provider
        // Information". French splits the same heading into three keys, adding
        // providerInformation2, which this block never fills.
        english.put("reviewYour", "Review your");
        english.put("providerInformation", "Provider Information");
        english.put("mentalHealthAccessMessage", "To access this information you will need the following:");
        english.put("accessCode", "Access Code");
        english.put("policyNumber", "Policy");
        // The value is HTML, with <b> for the title and account names and <br> for breaks. It
        // opens with a bold "Credit Allocation" title that the French value has no counterpart
        // for.
        english.put("hsaSplitDescription", "<b>Credit Allocation</b><br><br>Use the slider below to allocate your available credits between a non-taxable <b>Health Spending Account (HSA)</b> and a taxable <b>Wellness Account</b>.<br><br><b>HSA:</b> Covers eligible medical, dental, and vision expenses. Reimbursements are non-taxable.<br><b>Wellness:</b> Supports wellness-related expenses like fitness, mental health, and lifestyle services. Reimbursements are taxable.<br><br>How to use the slider:<br>Drag the slider to choose how much of your total credit you want to allocate to each account. Your selected allocation determines the maximum amount you can be reimbursed for eligible expenses under each benefit.");
    }
}
