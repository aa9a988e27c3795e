/*
 * A request body that Gson serializes as a single refresh_token field holding the given token.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class ExtendSessionBody {

    @SerializedName("refresh_token")
    public String refreshToken;

    public ExtendSessionBody(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
