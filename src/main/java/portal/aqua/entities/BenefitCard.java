/*
 * Gathers the data shown on a member's benefit card, mostly mapped from JSON via Gson: profile,
 * client and certificate details, two contact points, policies, contact-us and provider info. Two
 * formatter methods put a certificate number after its label when a label exists, and policyFor
 * searches the policy list by type. Getters hand back stored references, so changes made to the
 * returned policy list are seen by later policyFor calls.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BenefitCard {
    @SerializedName("profile")
    private Profile profile;

    @SerializedName("clientName")
    private String clientName;

    @SerializedName("lastLoginDate")
    private String lastLoginDate;

    @SerializedName("certificateNumber")
    private String certificateNumber;

    @SerializedName("certificateNumberLabel")
    private String certificateNumberLabel;

    @SerializedName("oocCertificateNumber")
    private String oocCertificateNumber;

    @SerializedName("oocCertificateNumberLabel")
    private String oocCertificateNumberLabel;

    @SerializedName("logoId")
    private String logoId;

    @SerializedName("primaryContact")
    private ContactPoint primaryContact;

    @SerializedName("alternateContact")
    private ContactPoint alternateContact;

    @SerializedName("policies")
    private List<Policy> policies;

    @SerializedName("contactUs")
    private ContactUs contactUs;

    @SerializedName("provider")
    private Provider provider;

    /**
     * Unlike the other fields it carries no SerializedName annotation; it is filled through the
     * constructor or setBuild.
     */
    private int build;

    /**
     * Leaves both certificate labels and the ooc certificate number unset. For such objects
     * certificateNumberWithLabel returns the bare number and oocCertificateNumberWithLabel returns
     * "" until setters fill them.
     */
    public BenefitCard(Profile profile, String clientName, String lastLoginDate, String certificateNumber, String logoId,
                       ContactPoint primaryContact, ContactPoint alternateContact, List<Policy> policies, ContactUs contactUs, Provider provider, int build) {
        this.profile = profile;
        this.clientName = clientName;
        this.lastLoginDate = lastLoginDate;
        this.certificateNumber = certificateNumber;
        this.logoId = logoId;
        this.primaryContact = primaryContact;
        this.alternateContact = alternateContact;
        this.policies = policies;
        this.contactUs = contactUs;
        this.provider = provider;
        this.build = build;
    }

    /**
     * Returns the label and number joined by one space when both are present, the bare number when
     * the label is null, and "" when the number is null. For example, label "Cert #" with number
     * "123" gives "Cert # 123". An empty label still adds the space and gives " 123".
     */
    public String certificateNumberWithLabel() {
        if (this.certificateNumber != null) {
            return this.certificateNumberLabel != null ? this.certificateNumberLabel + " " + this.certificateNumber : this.certificateNumber;
        }
        return "";
    }

    public ContactPoint getAlternateContact() {
        return alternateContact;
    }

    public int getBuild() {
        return build;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public String getCertificateNumberLabel() {
        return certificateNumberLabel;
    }

    public String getClientName() {
        return clientName;
    }

    public ContactUs getContactUs() {
        return contactUs;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public String getLogoId() {
        return logoId;
    }

    public String getOocCertificateNumber() {
        return oocCertificateNumber;
    }

    public String getOocCertificateNumberLabel() {
        return oocCertificateNumberLabel;
    }

    public List<Policy> getPolicies() {
        return policies;
    }

    public ContactPoint getPrimaryContact() {
        return primaryContact;
    }

    public Profile getProfile() {
        return profile;
    }

    public Provider getProvider() {
        return provider;
    }

    /**
     * Same rules as certificateNumberWithLabel, applied to the ooc number and its label. A null
     * number gives "" even when a label is set.
     */
    public String oocCertificateNumberWithLabel() {
        if (this.oocCertificateNumber != null) {
            return this.oocCertificateNumberLabel != null ? this.oocCertificateNumberLabel + " " + this.oocCertificateNumber : this.oocCertificateNumber;
        }
        return "";
    }

    /**
     * Linear scan that returns the first policy whose type equals the argument exactly, or null
     * when none matches, so later policies with the same type are never returned. The loop
     * requires policies to be non-null and dereferences each policy's type before comparing.
     */
    public Policy policyFor(String type) {
        for (Policy policy: policies) {
            if (policy.getType().equals(type))
                return policy;
        }
        return null;
    }

    public void setAlternateContact(ContactPoint alternateContact) {
        this.alternateContact = alternateContact;
    }

    public void setBuild(int build) {
        this.build = build;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public void setCertificateNumberLabel(String certificateNumberLabel) {
        this.certificateNumberLabel = certificateNumberLabel;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setContactUs(ContactUs contactUs) {
        this.contactUs = contactUs;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public void setOocCertificateNumber(String oocCertificateNumber) {
        this.oocCertificateNumber = oocCertificateNumber;
    }

    public void setOocCertificateNumberLabel(String oocCertificateNumberLabel) {
        this.oocCertificateNumberLabel = oocCertificateNumberLabel;
    }

    public void setPolicies(List<Policy> policies) {
        this.policies = policies;
    }

    public void setPrimaryContact(ContactPoint primaryContact) {
        this.primaryContact = primaryContact;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }
}
