/*
 * Holds the Gson-mapped result of a coverage lookup: four CoverageLookupSection parts
 * (coinsurance, maximums, deductible, frequency) plus patient, service, rule and flag fields read
 * from JSON keys of the same names. Most getters turn a missing JSON value into a default (a fresh
 * empty section, an empty string or false), so callers can read results without null checks.
 * getDentalSpecialtyId, getNotes and getSubmissionDeadlinePeriod are the exceptions and return
 * null when the key was absent. Setters store values as given, including null, and the matching
 * getter then supplies its default on the next read.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class CoverageLookup {

    @SerializedName("coinsurance")
    private CoverageLookupSection coinsurance;
    @SerializedName("maximums")
    private CoverageLookupSection maximums;
    @SerializedName("deductible")
    private CoverageLookupSection deductible;
    @SerializedName("frequency")
    private CoverageLookupSection frequency;

    @SerializedName("dentalSpecialtyId")
    private String dentalSpecialtyId;
    @SerializedName("dentalFeeGuideYearTx")
    private String dentalFeeGuideYearTx;

    @SerializedName("patient")
    private String patient;
    @SerializedName("service")
    private String service;
    @SerializedName("notes")
    private String notes;

    /**
     * Boolean wrappers rather than primitives let an absent key stay null, which the is... and
     * get... readers below map to false.
     */
    @SerializedName("noCoverage")
    private Boolean noCoverage;
    @SerializedName("coverageNotYetAvailable")
    private Boolean coverageNotYetAvailable;
    @SerializedName("physicianReferralRequired")
    private Boolean physicianReferralRequired;
    @SerializedName("priorAuthorizationRequired")
    private Boolean priorAuthorizationRequired;
    @SerializedName("priorAuthorizationUrl")
    private String priorAuthorizationUrl;
    @SerializedName("patientHasCOB")
    private Boolean patientHasCOB;
    @SerializedName("isTelus")
    private Boolean isTelus;
    @SerializedName("submissionDeadlinePeriod")
    private String submissionDeadlinePeriod;

    /**
     * Read and written through getUsingProvinceRule and setUsingProvinceRule rather than accessors
     * named after the field.
     */
    @SerializedName("isServiceProviderRCRule")
    private Boolean isServiceProviderRCRule;
    @SerializedName("provinceRuleId")
    private String provinceRuleId;
    @SerializedName("provinceRuleProvinceNm")
    private String provinceRuleProvinceNm;

    /**
     * Builds a new empty section on every call while the field is null, so values set on that
     * returned object are not kept; call setCoinsurance to attach a section that persists.
     */
    public CoverageLookupSection getCoinsurance() {
        return this.coinsurance == null ? new CoverageLookupSection() : this.coinsurance;
    }

    /**
     * Same fallback as getCoinsurance: a fresh, unattached section on each call while maximums is
     * null.
     */
    public CoverageLookupSection getMaximums() {
        return this.maximums == null ? new CoverageLookupSection() : this.maximums;
    }

    public CoverageLookupSection getDeductible() {
        return this.deductible == null ? new CoverageLookupSection() : this.deductible;
    }

    public CoverageLookupSection getFrequency() {
        return this.frequency == null ? new CoverageLookupSection() : this.frequency;
    }

    /**
     * Unlike most getters here, passes null through when the JSON omitted dentalSpecialtyId.
     */
    public String getDentalSpecialtyId() {
        return this.dentalSpecialtyId;
    }

    public String getDentalFeeGuideYearTx() {
        return this.dentalFeeGuideYearTx == null ? "" : this.dentalFeeGuideYearTx;
    }

    public String getPatient() {
        return this.patient == null ? "" : this.patient;
    }

    public String getService() {
        return this.service == null ? "" : this.service;
    }

    /**
     * Returns null, not an empty string, when no notes were sent.
     */
    public String getNotes() {
        return this.notes;
    }

    /**
     * A missing value reads as false, so callers cannot tell an absent key from an explicit false.
     */
    public Boolean getPhysicianReferralRequired() {
        return this.physicianReferralRequired == null ? false : this.physicianReferralRequired;
    }

    public String getPriorAuthorizationUrl() {
        return this.priorAuthorizationUrl == null ? "" : this.priorAuthorizationUrl;
    }

    public Boolean getPatientHasCOB() {
        return this.patientHasCOB == null ? false : this.patientHasCOB;
    }

    public Boolean getTelus() {
        return this.isTelus == null ? false : this.isTelus;
    }

    /**
     * Passes null through when the period is missing.
     */
    public String getSubmissionDeadlinePeriod() {
        return this.submissionDeadlinePeriod;
    }

    /**
     * Reports the isServiceProviderRCRule flag, with null read as false.
     */
    public Boolean getUsingProvinceRule() {
        return this.isServiceProviderRCRule == null ? false : this.isServiceProviderRCRule;
    }

    public String getProvinceRuleId() {
        return this.provinceRuleId == null ? "" : this.provinceRuleId;
    }

    public String getProvinceRuleProvinceNm() {
        return this.provinceRuleProvinceNm == null ? "" : this.provinceRuleProvinceNm;
    }

    /**
     * Returns the shared Boolean.FALSE constant when the flag was not sent, matching the false
     * default of the get... flag readers above.
     */
    public Boolean isCoverageNotYetAvailable() {
        if (coverageNotYetAvailable == null) {
            return Boolean.FALSE;

        } else {
            return coverageNotYetAvailable;
        }
    }

    public Boolean isNoCoverage() {
        if (noCoverage == null) {
            return Boolean.FALSE;

        } else {
            return noCoverage;
        }
    }

    public Boolean isPriorAuthorizationRequired() {
        if (priorAuthorizationRequired == null) {
            return Boolean.FALSE;

        } else {
            return priorAuthorizationRequired;
        }
    }

    /**
     * Setting null here brings back the empty-section fallback in getCoinsurance.
     */
    public void setCoinsurance(CoverageLookupSection newCoinsurance) {
        this.coinsurance = newCoinsurance;
    }

    public void setCoverageNotYetAvailable(Boolean newCoverageNotYetAvailable) {
        this.coverageNotYetAvailable = newCoverageNotYetAvailable;
    }

    public void setDeductible(CoverageLookupSection newDeductible) {
        this.deductible = newDeductible;
    }

    public void setFrequency(CoverageLookupSection newFrequency) {
        this.frequency = newFrequency;
    }

    public void setMaximums(CoverageLookupSection newMaximums) {
        this.maximums = newMaximums;
    }

    public void setNoCoverage(Boolean newNoCoverage) {
        this.noCoverage = newNoCoverage;
    }

    public void setNotes(String newNotes) {
        this.notes = newNotes;
    }

    public void setPatient(String newPatient) {
        this.patient = newPatient;
    }

    public void setPatientHasCOB(Boolean newPatientHasCOB) {
        this.patientHasCOB = newPatientHasCOB;
    }

    public void setPhysicianReferralRequired(Boolean newPhysicianReferralRequired) {
        this.physicianReferralRequired = newPhysicianReferralRequired;
    }

    public void setService(String newService) {
        this.service = newService;
    }

    public void setSubmissionDeadlinePeriod(String newPeriod) {
        this.submissionDeadlinePeriod = newPeriod;
    }

    public void setTelus(Boolean newIsTelus) {
        this.isTelus = newIsTelus;
    }

    /**
     * Writes the isServiceProviderRCRule field that getUsingProvinceRule reads.
     */
    public void setUsingProvinceRule(Boolean newIsServiceProviderRCRule) {
        this.isServiceProviderRCRule = newIsServiceProviderRCRule;
    }

}
