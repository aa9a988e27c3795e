/*
 * Maps one benefit from the server's JSON through Gson: its name, dates, coverage amount, carrier,
 * policy number, notes and the WEBS flag, plus lists of dependents and beneficiaries. Only some
 * fields have setters; the rest are filled only by deserialization. The lists are returned by
 * reference, so a caller's changes affect this object.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * One benefit of the member's coverage, with the dependents or beneficiaries it covers.
 */
public class Benefit {
    @SerializedName("name")
    private String name;

    @SerializedName("effectiveDate")
    private String effectiveDate;

    @SerializedName("cobEffectiveDate")
    private String cobEffectiveDate;

    /**
     * Kept as text; nothing here parses it as a number.
     */
    @SerializedName("coverageAmount")
    private String coverageAmount;

    @SerializedName("carrier")
    private String carrier;

    @SerializedName("policyNumber")
    private String policyNumber;

    @SerializedName("additionalCoverage")
    private String additionalCoverage;

    @SerializedName("notes")
    private String notes;

    /**
     * A missing WEBS key leaves false, the boolean default.
     */
    @SerializedName("WEBS")
    private boolean WEBS;

    /**
     * This is null, not an empty list, when the key is absent, so callers must check before
     * iterating.
     */
    @SerializedName("dependents")
    private ArrayList<Dependent> dependents;

    @SerializedName("beneficiaries")
    private ArrayList<Beneficiary> beneficiaries;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getCobEffectiveDate() {
        return cobEffectiveDate;
    }

    public String getCoverageAmount() {
        return coverageAmount;
    }

    public void setCoverageAmount(String coverageAmount) {
        this.coverageAmount = coverageAmount;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getAdditionalCoverage() {
        return additionalCoverage;
    }

    public String getNotes() {
        return notes;
    }

    public boolean isWEBS() {
        return WEBS;
    }

    public ArrayList<Dependent> getDependents() {
        return dependents;
    }

    public ArrayList<Beneficiary> getBeneficiaries() {
        return beneficiaries;
    }
}
