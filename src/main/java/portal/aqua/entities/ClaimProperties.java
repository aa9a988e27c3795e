/*
 * Carries a claim's two flags for editing and deleting; each getter reports false when the JSON
 * omitted that flag.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class ClaimProperties {

    @SerializedName("claimDeletable")
    private Boolean claimDeletable;

    @SerializedName("claimEditable")
    private Boolean claimEditable;

    public Boolean getClaimDeletable() {
        return claimDeletable == null ? false : claimDeletable;
    }

    public Boolean getClaimEditable() {
        return claimEditable == null ? false : claimEditable;
    }
}
