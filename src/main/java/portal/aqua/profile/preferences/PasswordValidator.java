package portal.aqua.profile.preferences;

import java.util.regex.Pattern;

/**
 * The password rules ("newPasswordRules"): 8 to 12 characters with at least one upper case
 * letter, one lower case letter, one digit and one special character.
 */
public final class PasswordValidator {
    private static final Pattern RULES =
            Pattern.compile("^(?=.*[A-Z])(?=.*[a-z])(?=.*[0-9])(?=.*[^A-Za-z0-9]).{8,12}$");

    public static boolean validate(String password) {
        return password != null && RULES.matcher(password).matches();
    }
}
