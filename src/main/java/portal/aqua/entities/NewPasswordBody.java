/*
 * Request body for setting a new password, serialized by Gson with the new password under the
 * snake-case key new_password; it has no getters.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class NewPasswordBody {

    @SerializedName("username")
    private String username;

    @SerializedName("new_password")
    private String newPassword;

    @SerializedName("session")
    private String session;


    public NewPasswordBody(String username, String newPassword, String session) {
        this.username = username;
        this.newPassword = newPassword;
        this.session = session;
    }

}
