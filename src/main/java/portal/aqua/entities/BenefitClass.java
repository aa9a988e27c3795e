/*
 * Read-only Gson mapping of the member's benefit class: certificate, plan name, division,
 * classification, effective date and status, all strings. There are no setters or constructors, so
 * values come only from deserialization, and any absent key stays null.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The member's benefit class (certificate, plan, division, classification).
 */
public class BenefitClass {
    @SerializedName("cert")
    private String cert;

    @SerializedName("planName")
    private String planName;

    @SerializedName("division")
    private String division;

    @SerializedName("classification")
    private String classification;

    @SerializedName("effectiveDate")
    private String effectiveDate;

    @SerializedName("status")
    private String status;

    public String getCert() {
        return cert;
    }

    public String getPlanName() {
        return planName;
    }

    public String getDivision() {
        return division;
    }

    public String getClassification() {
        return classification;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getStatus() {
        return status;
    }
}
