package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
*
* Holds the API flag telling whether the "Revocable?" field is shown for beneficiaries.
*
*/

public class BeneficiariesProfile {
    /**
     * False when the JSON omits the key, so the field stays hidden.
     */
    @SerializedName("showRevocable")
    private boolean revocable;

    public boolean showRevocable() {
        return revocable;
    }
}
