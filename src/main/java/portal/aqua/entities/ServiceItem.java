/*
 * Models one service line of a claim as a Gson-serialized body, which ServiceItemRx extends.
 * Fields marked transient are left out under Gson's default settings; they hold screen state such
 * as the chosen patient, claim type and service indexes and display names. The annotated
 * non-transient fields carry amount, claimantId, cobAmount, three coverage codes,
 * lengthOfTreatment and serviceDate. Amounts and dates stay strings, so any parsing or formatting
 * happens outside this class. Apart from getLengthOfTreatmentType, getters return fields as
 * stored, so a missing value comes back as null.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class ServiceItem {

    // non-serializable ui fields
    private transient String coverageCode;
    private transient String lengthOfTreatmentType;
    /**
     * The three index fields start at -1 rather than 0, so an item whose indexes were never set
     * can be told apart from one set to the first position. By contrast, id starts at 0.
     */
    private transient int claimPatientIndex = -1;
    private transient int id;
    private transient int claimTypeIndex = -1;
    private transient int claimServiceIndex = -1;

    private transient String name;
    private transient String patientName;

    @SerializedName("amount")
    private String amount;
    @SerializedName("claimantId")
    private String claimantId;
    @SerializedName("cobAmount")
    private String cobAmount;
    @SerializedName("displayDate")
    private transient String displayDate = "";

    @SerializedName("hsaCoverageCode")
    private String hsaCoverageCode;
    @SerializedName("lengthOfTreatment")
    private String lengthOfTreatment;
    @SerializedName("medicalCoverageCode")
    private String medicalCoverageCode;
    @SerializedName("serviceDate")
    private String serviceDate;
    @SerializedName("wellnessCoverageCode")
    private String wellnessCoverageCode;

    public String getAmount() {
        return amount;
    }

    public int getClaimPatientIndex() {
        return claimPatientIndex;
    }

    public int getClaimServiceIndex() {
        return claimServiceIndex;
    }

    public int getClaimTypeIndex() {
        return claimTypeIndex;
    }

    public String getClaimantId() {
        return claimantId;
    }

    public String getCobAmount() {
        return cobAmount;
    }

    public String getCoverageCode() {
        return coverageCode;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public String getHsaCoverageCode() {
        return hsaCoverageCode;
    }

    public int getId() {
        return id;
    }

    public String getLengthOfTreatment() {
        return lengthOfTreatment;
    }

    public String getLengthOfTreatmentType() {
        // This is the one null-safe getter in the class: a type that was never set comes back as
        // an empty string instead of null.
        return lengthOfTreatmentType == null ? "" : lengthOfTreatmentType;
    }

    public String getMedicalCoverageCode() {
        return medicalCoverageCode;
    }

    public String getName() {
        return name;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public String getWellnessCoverageCode() {
        return wellnessCoverageCode;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setClaimPatientIndex(int claimPatientIndex) {
        this.claimPatientIndex = claimPatientIndex;
    }

    public void setClaimServiceIndex(int claimServiceIndex) {
        this.claimServiceIndex = claimServiceIndex;
    }

    public void setClaimTypeIndex(int claimTypeIndex) {
        this.claimTypeIndex = claimTypeIndex;
    }

    public void setClaimantId(String claimantId) {
        this.claimantId = claimantId;
    }

    public void setCobAmount(String cobAmount) {
        this.cobAmount = cobAmount;
    }

    public void setCoverageCode(String coverageCode) {
        this.coverageCode = coverageCode;
    }

    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public void setHsaCoverageCode(String hsaCoverageCode) {
        this.hsaCoverageCode = hsaCoverageCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLengthOfTreatment(String lengthOfTreatment) {
        this.lengthOfTreatment = lengthOfTreatment;
    }

    public void setLengthOfTreatmentType(String lengthOfTreatmentType) {
        this.lengthOfTreatmentType = lengthOfTreatmentType;
    }

    public void setMedicalCoverageCode(String medicalCoverageCode) {
        this.medicalCoverageCode = medicalCoverageCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public void setWellnessCoverageCode(String wellnessCoverageCode) {
        this.wellnessCoverageCode = wellnessCoverageCode;
    }
}
