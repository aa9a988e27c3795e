package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The forgot-username request: the e-mail address and first name on file.
 */
public class ForgotUsernameBody {
    @SerializedName("email")
    private String email;

    @SerializedName("firstName")
    private String firstName;

    public ForgotUsernameBody(String email, String firstName) {
        this.email = email;
        this.firstName = firstName;
    }
}
