/*
 * Gson model with password, currentPassword and access_token JSON keys. The three-argument
 * constructor sets every field, while the one-argument form sets only password and leaves the
 * other two null. Only password has a getter and setter.
 */
package portal.aqua.profile.preferences.response;

import com.google.gson.annotations.SerializedName;

public class PasswordResponse {

    @SerializedName("password")
    private String password;

    @SerializedName("currentPassword")
    private String currentPassword;

    @SerializedName("access_token")
    private String accessToken;

    public PasswordResponse(String password, String currentPassword, String accessToken) {
        this.password = password;
        this.currentPassword = currentPassword;
        this.accessToken = accessToken;
    }

    public PasswordResponse(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
