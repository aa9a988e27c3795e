package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A client (plan sponsor) the user can sign in to.
 */
public class Client {
    @SerializedName("userId")
    private String userId;

    @SerializedName("name")
    private String name;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
