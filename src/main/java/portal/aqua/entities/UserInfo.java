/*
 * Holds the user's plan, client and locale data, mapped from JSON by Gson. An empty constructor
 * serves deserialization, and two others build an instance in code. The boolean tests derive
 * client and organization categories from raw strings, and each returns false when its field is
 * null. enrollmentStatus, organization and websIntegration have neither setters nor constructor
 * arguments, so they are filled by deserialization or stay null.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("clientId")
    private String clientId;
    @SerializedName("clientType")
    private String clientType;
    @SerializedName("enrollmentStatus")
    private String enrollmentStatus;
    @SerializedName("eeClId")
    private String eeClId;
    @SerializedName("emailAddress")
    private String emailAddress;
    @SerializedName("employeeId")
    private String employeeId;
    @SerializedName("locale")
    private String locale;
    @SerializedName("medicalPlanId")
    private String medicalPlanId;
    @SerializedName("organization")
    private String organization;
    @SerializedName("websIntegration")
    private Boolean websIntegration;

    public UserInfo() {

    }

    /** Create a new instance */
    public UserInfo(String medicalPlanId, String clientId, String clientType, String employeeId, String emailAddress,
                    String locale, String eeClId) {
        this.medicalPlanId = medicalPlanId;
        this.clientId = clientId;
        this.clientType = clientType;
        this.employeeId = employeeId;
        this.emailAddress = emailAddress;
        this.locale = locale;
        this.eeClId = eeClId;
    }

    /**
     * Sets only medicalPlanId. Every other field stays null, so isTrusteed, isOrganizationGHGS and
     * isEnrollmentInProgress all give false.
     */
    public UserInfo(String medicalPlanId) {
        this.medicalPlanId = medicalPlanId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientType() {
        return clientType;
    }

    public String getEeClId() {
        return eeClId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getLocale() {
        return locale;
    }

    public String getMedicalPlanId() {
        return medicalPlanId;
    }

    /**
     * Return true when the enrollment status is "INPROGRESS".
     */
    public boolean isEnrollmentInProgress() {
        // Calling equals on the literal makes a null status give false without a separate check.
        // The match is case-sensitive, unlike the two tests below.
        return "INPROGRESS".equals(enrollmentStatus);
    }

    public Boolean isOrganizationGHGS() {
        // The conditional operator binds looser than ||, so null gives false and otherwise either
        // comparison decides. For example, "gs" or "GH" gives true and "GHX" gives false.
        return organization == null ? false : organization.equalsIgnoreCase("GH")
                || organization.equalsIgnoreCase("GS");
    }

    public Boolean isTrusteed() {
        return clientType == null ? false : clientType.equalsIgnoreCase("TRUSTEED");
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setEeClId(String eeClId) {
        this.eeClId = eeClId;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setMedicalPlanId(String medicalPlanId) {
        this.medicalPlanId = medicalPlanId;
    }
}
