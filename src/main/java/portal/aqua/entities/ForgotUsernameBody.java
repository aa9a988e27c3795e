package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The forgot-username request: the e-mail address and birth date on file (as the dialog shows it).
 */
public class ForgotUsernameBody {
    @SerializedName("email")
    private String email;

    @SerializedName("birth_date")
    private String birthDate;

    public ForgotUsernameBody(String email, String birthDate) {
        this.email = email;
        this.birthDate = birthDate;
    }
}
