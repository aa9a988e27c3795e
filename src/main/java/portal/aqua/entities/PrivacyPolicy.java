/*
 * Holds the privacy policy URL from the payload's privacyPolicy key; a null value becomes an empty
 * string.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class PrivacyPolicy {

    @SerializedName("privacyPolicy")
    private String privacyPolicy;



    public String getPrivacyPolicyURL() {
        return this.privacyPolicy != null ? this.privacyPolicy : "";
    }

}
