/*
 * Carries the username and password that Gson writes as a JSON body under those names; both are
 * set once, in the constructor.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The sign-in form.
 */
public class UserBody {
    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    public UserBody(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
