/*
 * Carries the single API flag saying whether a beneficiary may be deleted; a missing JSON field
 * reads as false.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class BeneficiaryInfo {
    @SerializedName("isDeleteable")
    private boolean isDeleteable;

    public boolean isDeleteable() {
        return isDeleteable;
    }
}
