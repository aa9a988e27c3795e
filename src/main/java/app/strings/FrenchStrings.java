/*
 * Fills the inherited french lookup table with French text for the keys that EnglishStrings fills,
 * through a static initializer that runs once, when FrenchStrings is first initialized. A caller
 * reaches a French value with the same key string it uses for English, so every key here must be
 * spelled exactly as in EnglishStrings, case included. The block covers every key the English
 * block puts, plus providerInformation2, because the French provider heading is split into three
 * pieces where the English one has two. Values keep the [placeholder] tokens, \n breaks and HTML
 * structure of their English counterparts.
 */
package app.strings;

/**
 * As with the English table, reading the inherited french field initializes only the class that
 * declares it. These entries exist only after FrenchStrings itself is initialized, for example by
 * new FrenchStrings() or by Class.forName.
 */
public final class FrenchStrings extends Strings {
    static{

        /**French strings*/
        french.put("contactUs", "Communiquer avec nous");
        // Entries follow a different order from EnglishStrings. Order has no effect on distinct
        // keys, so find a key's counterpart by name, not by position.
        french.put("phone", "Téléphone");
        french.put("address", "Adresse");
        french.put("email", "Adresse courriel");
        french.put("website", "Site Web");
        french.put("policy", "Politique de confidentialité");
        french.put("sorry", "Nous sommes désolés");
        french.put("ok", "Ok");
        french.put("notAvailableLogin", "Il n'est pas possible d'ouvrir une session pour le moment. Veuillez vérifier si votre application est à jour.");
        french.put("onlineAccessExpiredBlurb", "Votre accès en ligne a expiré.");
        french.put("companyName", "PlanPortal");
        // The value is the same text as in English, as are ok, companyName and client below. These
        // keys still need entries here so the French table covers every English key.
        french.put("login", "Login");
        french.put("noInternet","Tu es hors ligne");
        french.put("update","Mise à jour");
        french.put("newVersion","Nouvelle version disponible sur Google Play");
        french.put("visitSite","Vous ne pouvez pas attendre ? Cliquez ici pour accéder à [placeholder] via votre navigateur.");
        french.put("selectClient","Sélectionnez un client");
        french.put("selectClientForThisSession","Votre compte est associé à plusieurs clients. Veuillez sélectionner un client pour cette session.");
        french.put("benefitCardBlurb","Ouvrez une session pour récupérer les détails.");
        // The keys from here to Emergency Contact Numbers are the English display phrases used as
        // keys. They must stay character for character the same as in EnglishStrings even though
        // the French values differ.
        french.put("Benefit Card","Carte d’avantages sociaux");
        french.put("Travel Card","Carte d'Assistance-Voyage");
        french.put("Certificate","Certificat");
        french.put("Pay Direct Information", "Renseignements sur le service Paiement direct");
        // ContactUs is a separate key from contactUs because the case differs, so "Assureur" and
        // "Communiquer avec nous" never overwrite each other.
        french.put("ContactUs","Assureur");
        french.put("Emergency Contact Numbers","Numéros à composer en cas d’urgence");
        french.put("collect","À l’extérieur du Canada (à frais virés)");
        french.put("username","Nom d'utilisateur");
        french.put("password","Mot de passe");
        french.put("forgotPassword", "Mot de passe oublié?");;
        french.put("incorrectPassword","Nom d'utilisateur ou mot de passe incorrect.");
        french.put("rememberMe","Se souvenir de moi");
        french.put("loginError","Il n'est pas possible d'ouvrir une session pour le moment.");
        french.put("cancel","Annuler");
        french.put("save","Sauvegarder");
        french.put("newPassword","Nouveau mot de passe");
        french.put("confirmPassword","Confirmez le mot de passe");
        // This restates the same rules as the English newPasswordRules: one upper case letter, one
        // lower case letter, one digit, one special character, and a length of 8 to 12. A change
        // to either number must be made in both languages.
        french.put("newPasswordRules","Les mots de passe doivent contenir au moins une lettre majuscule, une lettre minuscule, un chiffre et un caractère spécial. Les mots de passe doivent comporter entre 8 et 12 caractères.");
        french.put("passwordMustMatch","Les deux mots de passe entrés ne correspondent pas.");
        french.put("issuedTemporaryPassword","Le mot de passe qui vous a été attribué est temporaire. Veuillez choisir un nouveau mot de passe.");
        french.put("passwordSuccess", "Le mot de passe a bien été mis à jour.");
        french.put("temporaryPassword","Mot de passe temporaire");
        french.put("birthday","Date de naissance.");
        french.put("forgotUsername","Nom d'utilisateur oublié?");
        // The \n\n gives two paragraphs as in English. The tokens appear in the order
        // [placeholder], [placeholder1], [placeholder2], matching the English value, so one set of
        // substitutions fills both.
        french.put("forgotPasswordEmailSent","Un code de sécurité valide pendant une période limitée a été envoyé à l’adresse courriel associée à votre compte. Cliquez sur le lien inclus dans le courriel et entrez votre code de sécurité pour réinitialiser votre mot de passe.\n\nSi vous ne recevez pas de courriel dans les cinq minutes, vérifiez si le nom d’utilisateur et la date de naissance que vous avez fournis sont exacts et réessayez. Vous pouvez aussi communiquer avec le centre de services de [placeholder] en composant le [placeholder1] ou en écrivant à l’adresse [placeholder2] pour obtenir de l’aide.");
        // This value keeps the same paragraph break and three tokens as the English
        // forgotUsernameEmailSent.
        french.put("forgotUsernameEmailSent","Un message a été envoyé à l’adresse courriel associée à votre compte. Le message contiendra votre nom d’utilisateur.\n\nSi vous ne recevez pas de courriel dans les cinq minutes, vérifiez si la date de naissance et l’adresse courriel que vous avez fournies sont exactes et réessayez. Vous pouvez aussi communiquer avec le centre de services de [placeholder] au [placeholder1] ou à [placeholder2] pour obtenir de l’aide.");
        french.put("resetPassword", "J'ai déjà un code de sécurité.");
        french.put("resetPasswordTitle", "Réinitialiser le mot de passe");
        french.put("forgotUsernameBlurb","Veuillez entrer votre adresse courriel et votre date de naissance. Votre nom d'utilisateur pour [placeholder] sera envoyé à votre adresse courriel.");
        french.put("resetPasswordBlurb","Veuillez entrer votre nom d'utilisateur et le code que vous avez reçu par courriel, puis votre nouveau mot de passe.");
        french.put("forgotPasswordValidation", "Vous devez remplir tous les champs pour réinitialiser pour mot de passe.");
        french.put("forgotUsernameValidation","Vous devez remplir tous les champs pour retrouver votre nom d'utilisateur.");
        french.put("code","Code de sécurité obtenu par courriel");
        french.put("submit","Soumettre");
        // The text is identical to loginError above, matching the English pairing of the same two
        // keys.
        french.put("internalServerErrorBlurb","Il n'est pas possible d'ouvrir une session pour le moment.");
        french.put("serverError","La défaillance du serveur ou le problème avec la liaison.");
        french.put("generalValidationBlurb","Tous les champs doivent être remplis correctement.");

        // The key must match the English sentence exactly, trailing period included. The value
        // keeps [placeholder] and [placeholder1] but has no [placeholder2], as in English.
        french.put("Cannot process your request.","Nous ne pouvons pas traiter votre demande pour le moment. S'il vous plaît contacter le [placeholder] centre de contact à [placeholder1].");

        // The single token marks where the update time goes and is stored verbatim.
        french.put("lastUpdated", "Dernière mise à jour [placeholder]");
        french.put("loginWarning", "Identifiez-vous pour rafraichir");
        french.put("resetYourPassword", "Réinitialisez votre mot de passe");
        french.put("forgotPasswordBlurb", "Vous avez demandé la réinitialisation de votre mot de passe ou votre compte a été sélectionné pour vous permettre de réinitialiser votre mot de passe avant de vous connecter. Nous vous encourageons à mettre régulièrement à jour votre mot de passe avec un nouveau et unique.");
        french.put("forgotPasswordEnter", "Veuillez saisir votre nom d'utilisateur et votre date de naissance afin de réinitialiser votre mot de passe.");
        french.put("liveChat", "Discussion en direct");
        french.put("chatNow", "Discutez maintenant");
        french.put("useUserPass", "nom d’utilisateur et mot de passe");
        french.put("bioLoginTitle", "Se connecter avec des données biométriques");
        // These three biometric messages mirror the English trio: the first two share a closing
        // instruction, and passwordChangeBioReset ends by pointing to a button.
        french.put("incorrectPasswordBioFailed", "Suite au changement de votre mot de passe, vos préférences de sécurité ont été désactivées. Si vous souhaitez le réactiver, veuillez-vous connecter avec votre nom d'utilisateur et votre mot de passe et mettre à jour vos préférences de sécurité");
        french.put("securityPrefsDisabled", "À la suite d'un changement récent, vos préférences de sécurité ont été désactivées. Si vous souhaitez le réactiver, veuillez-vous connecter avec votre nom d'utilisateur et votre mot de passe et mettre à jour vos préférences de sécurité");
        french.put("passwordChangeBioReset", "Suite au changement de votre mot de passe, vos préférences de sécurité ont été désactivées. Si vous souhaitez les réactiver, veuillez appuyer sur la touche suivante");
        french.put("client","Client");
        french.put("bioNotSetupBlurb","Votre appareil n'est pas configuré pour la connexion biométrique. Veuillez revoir les paramètres de votre appareil");
        french.put("loginWithEmailBlurb","Veuillez utiliser votre nom d'utilisateur ou votre adresse courriel que vous avez enregistrée sur votre application [placeholder].");
        french.put("lockoutMessage","Connexion echoué, s'il te plaît essayez encore plus tard.");
        // The HTML structure matches the English disclaimer: the same strong title, the same three
        // bulleted paragraphs built from &nbsp;&bull;&nbsp;, and the same link target with its
        // quotes escaped for Java. A tag changed in one language should be changed in the other.
        french.put("enrolmentPrivacyDisclaimer", "<strong>Autorisation et Consentement</strong><br><br><p>Si vous refusez d'accepter notre politique de confidentialité en ne donnant pas votre consentement ci-dessous, votre adhésion sera annulée, et nous ne pourrons pas fournir les services nécessaires pour administrer vos avantages.</p><br>En donnant votre consentement ci-dessous:<br><p>&nbsp;&bull;&nbsp;Je m'inscris par la présente au régime d'avantages fourni par le(s) Plan(s) ci-dessus et je confirme que les informations que je fournis sont vraies, complètes et exactes.</p><br>Pour m'inscrire au(x) régime(s) d'avantages, je comprends que des informations personnelles spécifiques me concernant, ainsi que ma famille, y compris des informations de santé lorsque cela est applicable, sont nécessaires. Par conséquent, pour participer au(x) régime(s) d'avantages, en mon nom, au nom de mon conjoint et/ou de mes personnes à charge, je confirme par la présente:<br><p>&nbsp;&bull;&nbsp;Que j'ai le droit de fournir à l'Administrateur du Plan (Lakeside) des informations personnelles et de santé me concernant, ainsi que ma famille, qui sont requises pour l'administration des droits aux avantages fournis par le(s) Plan(s). Je comprends que Lakeside acquerra et utilisera ces informations me concernant, ainsi que ma famille, pour déterminer notre éligibilité, statuer/payer les droits et dans d'autres circonstances directement liées à notre participation au(x) régime(s) d'avantages.</p><p>&nbsp;&bull;&nbsp;Je confirme que j'ai donné mon consentement pour que Lakeside collecte et divulgue toutes ces informations aux fournisseurs du/des régime(s) d'avantages impliqués dans l'évaluation et le paiement des droits aux avantages et pour toute autre fin raisonnablement nécessaire à la gestion du/des régime(s) d'avantages pour nous, y compris les informations personnelles et de santé me concernant, ainsi que ma famille, à nos médecins, aux Autorités de Santé Publique, et si nécessaire, pour les autres fins spécifiquement énumérées dans la politique de confidentialité située à <a href=\"https://www.lakeside-benefits.example/privacy\" target=\"_blank\">www.lakeside-benefits.example/privacy</a>.</p>");
        // This is the short consent line shown with the disclaimer, kept as a separate key as in
        // English.
        french.put("enrolmentPrivacyConsent", "Je consens à ce que Lakeside utilise mes données.");

        french.put("copyright", "© Copyright [placeholder1] [placeholder2]. Tous droits réservés.");

        french.put("mentalHealthCard", "Carte de santé mentale");
        // As in English, one sentence is split across message1 and message2, and they must be
        // shown in that order to read correctly.
        french.put("mentalHealthMessage1", "Accédez à des spécialistes en santé mentale qui peuvent fournir les");
        french.put("mentalHealthMessage2", "soins dont vous et vos personnes à charge avez besoin au bon moment.");
        french.put("talkToSpecialist", "Parler à un spécialiste");
        // The French heading has three parts, reviewYour, providerInformation and
        // providerInformation2, which read in that order as "Vérifiez les informations de votre
        // fournisseur". English puts no value under providerInformation2.
        french.put("reviewYour", "Vérifiez les");
        french.put("providerInformation", "informations de votre");
        french.put("providerInformation2", "fournisseur");
        french.put("mentalHealthAccessMessage", "Pour accéder à l’information vous aurez besoin des éléments suivants :");
        french.put("accessCode", "Code d'Accès");
        french.put("policyNumber", "No. de police");
        // The value sits on the next line as the second argument. It starts straight with the
        // slider instructions, with no bold title, and labels the health account CGS inside <b>
        // tags, where English uses HSA.
        french.put("hsaSplitDescription",
        "Utilisez le curseur ci-dessous pour répartir vos crédits disponibles entre un compte de dépenses de santé (CGS) non imposable et un compte bien-être imposable.<br><br><b>CGS :</b> Couvre les frais médicaux, dentaires et ophtalmologiques admissibles. Les remboursements ne sont pas imposables.<br><b>Bien-être :</b> Prend en charge les dépenses liées au bien-être, comme les services de remise en forme, de santé mentale et de style de vie. Les remboursements sont imposables.<br><br>Comment utiliser le curseur :<br>Faites glisser le curseur pour choisir la part de votre crédit total que vous souhaitez allouer à chaque compte. La répartition choisie détermine le montant maximal remboursable pour les dépenses admissibles au titre de chaque avantage.");
    }
}
