package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The forgot-password request: the username and the birth date on file (as the dialog shows it).
 */
public class ForgotPasswordBody {
    @SerializedName("username")
    private String username;

    @SerializedName("birth_date")
    private String birthDate;

    public ForgotPasswordBody(String username, String birthDate) {
        this.username = username;
        this.birthDate = birthDate;
    }
}
