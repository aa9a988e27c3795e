/*
 * Collects the data for a claim submission through setters so that Gson can serialize it, writing
 * each annotated field under its JSON key. The claim type category id is kept alongside the other
 * fields but is never serialized.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class ClaimSubmit {

    /**
     * Starts as an empty set, so answers can be added through getAnswers() before any setter call.
     * The LinkedHashSet keeps insertion order in the JSON array and drops an answer that equals
     * one already present.
     */
    @SerializedName("answers")
    private LinkedHashSet<ClaimAnswer> answers = new LinkedHashSet<>();

    @SerializedName("benefitId")
    private String benefitId;

    /**
     * Marked transient, so Gson neither writes it to JSON nor reads it from JSON; it lives only on
     * this object, and its getter returns "" when it is unset.
     */
    private transient String claimTypeCategoryId;

    @SerializedName("claimantId")
    private String claimantId;

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    @SerializedName("id")
    private String id;

    @SerializedName("serviceProviderId")
    private String serviceProviderId;

    @SerializedName("serviceProviderOfficeId")
    private String serviceProviderOfficeId;

    /**
     * Unlike answers, this list starts null; it must be set before callers add to it through
     * getServices().
     */
    @SerializedName("services")
    private java.util.ArrayList<ServiceItem> services;

    @SerializedName("submitted")
    private String submitted;

    public LinkedHashSet<ClaimAnswer> getAnswers() {
        return answers;
    }

    public String getBenefitId() {
        return benefitId;
    }

    public String getClaimTypeCategoryId() {
        return claimTypeCategoryId == null ? "" : claimTypeCategoryId;
    }

    public String getClaimantId() {
        return claimantId;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getId() {
        return id;
    }

    public String getServiceProviderId() {
        return serviceProviderId;
    }

    public String getServiceProviderOfficeId() {
        return serviceProviderOfficeId;
    }

    public java.util.ArrayList<ServiceItem> getServices() {
        return services;
    }

    public String getSubmitted() {
        return submitted;
    }

    /**
     * Replaces the whole set, so passing null makes getAnswers() return null.
     */
    public void setAnswers(LinkedHashSet<ClaimAnswer> answers) {
        this.answers = answers;
    }

    public void setBenefitId(String benefitId) {
        this.benefitId = benefitId;
    }

    public void setClaimTypeCategoryId(String claimTypeCategoryId) {
        this.claimTypeCategoryId = claimTypeCategoryId;
    }

    public void setClaimantId(String claimantId) {
        this.claimantId = claimantId;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public void setServiceProviderOfficeId(String serviceProviderOfficeId) {
        this.serviceProviderOfficeId = serviceProviderOfficeId;
    }

    public void setServices(java.util.ArrayList<ServiceItem> services) {
        this.services = services;
    }

    public void setSubmitted(String submitted) {
        this.submitted = submitted;
    }
}
