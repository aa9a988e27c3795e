/*
 * Describes a pension plan read from JSON by Gson, mapping the pensionPlanId, pensionPlanName and
 * eeClId keys. Only the id and the name have getters, and each returns an empty string for null.
 */
package portal.aqua.pension.pensionApplication.entities;

import com.google.gson.annotations.SerializedName;

public class PensionPlan {

    //<editor-fold desc="Fields - Private">
    @SerializedName("pensionPlanId")
    private String pensionPlanId;
    @SerializedName("pensionPlanName")
    private String pensionPlanName;
    @SerializedName("eeClId")
    private String eeClId;

    //</editor-fold>


    //<editor-fold desc="Getters">
    public String getPensionPlanId() {
        return pensionPlanId == null ? "" : pensionPlanId;
    }

    public String getPensionPlanName() {
        return pensionPlanName == null ? "" : pensionPlanName;
    }
    //</editor-fold>
}
