/*
 * Wraps a single requiredProofs string that Gson reads from the JSON key of the same name; its
 * getter turns null into an empty string.
 */
package portal.aqua.pension.pensionApplication.entities;

import com.google.gson.annotations.SerializedName;

public class RequiredProofs {
    //<editor-fold desc="Fields - Private">
    @SerializedName("requiredProofs")
    private String requiredProofs;

    //</editor-fold>


    //<editor-fold desc="Getters">
    public String getRequiredProofs() {
        return requiredProofs == null ? "" : requiredProofs;
    }

    //</editor-fold>
}
