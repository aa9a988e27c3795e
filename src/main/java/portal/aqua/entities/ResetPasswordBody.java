package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The reset-password request: the username, the code from the e-mail link and the new password.
 */
public class ResetPasswordBody {
    @SerializedName("username")
    private String username;

    @SerializedName("code")
    private String code;

    @SerializedName("password")
    private String password;

    public ResetPasswordBody(String username, String code, String password) {
        this.username = username;
        this.code = code;
        this.password = password;
    }
}
