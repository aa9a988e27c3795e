/*
 * JSON-mapped holder for one redirect URL, serialized under the key redirectUrl; it exposes no
 * getter.
 */
package portal.aqua.utils.signing;

import com.google.gson.annotations.SerializedName;

public class SigningRedirectUrl {

    //Fields.
    @SerializedName("redirectUrl")
    private String redirectUrl;

    //Constructor.
    public SigningRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
