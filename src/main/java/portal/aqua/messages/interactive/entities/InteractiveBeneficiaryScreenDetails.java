/*
 * Gson model of the text and settings for a beneficiary screen. String getters turn null into "",
 * and the show flag turns null into false.
 */
package portal.aqua.messages.interactive.entities;

import com.google.gson.annotations.SerializedName;

/**
 * This is a very simple Java entity class.
 *
 * Note that all variables have a @SerializedName annotation.
 */
public class InteractiveBeneficiaryScreenDetails {

    @SerializedName(value = "beneficiaryDescription")
    private String beneficiaryDescription;

    @SerializedName(value = "childBeneficiaryMessage")
    private String childBeneficiaryMessage;

    @SerializedName(value = "showBeneficiaries")
    private Boolean showBeneficiaries;

    @SerializedName(value = "spousalBeneficiaryMessage")
    private String spousalBeneficiaryMessage;

    /**
     * A primitive int, so a missing JSON value reads as 0 rather than null.
     */
    @SerializedName(value = "trusteeAgeLimit")
    private int trusteeAgeLimit;

    /**
     * Getters
     */
    public String getBeneficiaryDescription() {
        return (beneficiaryDescription == null) ? "" : beneficiaryDescription;
    }
    public String getChildBeneficiaryMessage() { return (childBeneficiaryMessage == null) ? "" : childBeneficiaryMessage; }
    public String getSpousalBeneficiaryMessage() { return (spousalBeneficiaryMessage == null) ? "" : spousalBeneficiaryMessage; }
    public int getTrusteeAgeLimit() { return trusteeAgeLimit; }
    /**
     * The field is a boxed Boolean, so it can be null when the JSON omits it. The getter returns
     * FALSE in that case, which means an absent flag counts as "don't show".
     */
    public Boolean showBeneficiaries() { return (showBeneficiaries == null) ? Boolean.FALSE : showBeneficiaries; }

    /**
     * Setters
     */
    public void setShowBeneficiaries(Boolean show) {
        showBeneficiaries = show;
    }
    public void setTrusteeAgeLimit(int ageLimit) {
        trusteeAgeLimit = ageLimit;
    }
}
