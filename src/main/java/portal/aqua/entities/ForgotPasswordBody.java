package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The forgot-password request: the username and the e-mail address on file.
 */
public class ForgotPasswordBody {
    @SerializedName("username")
    private String username;

    @SerializedName("email")
    private String email;

    public ForgotPasswordBody(String username, String email) {
        this.username = username;
        this.email = email;
    }
}
