/*
 * A read-only record, filled from JSON by Gson, of eap access details plus the member's names,
 * ids, certificate, policy and client name. It has no setters, and every getter turns a null field
 * into "" so screens can show the values without null checks.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class MentalHealthInfo {

    @SerializedName("eapUrl")
    private String eapUrl;
    @SerializedName("employeeClientId")
    private String employeeClientId;
    /**
     * The JSON key eapPasswordTx is stored here and read back through getAccessCode.
     */
    @SerializedName("eapPasswordTx")
    private String accessCode;
    @SerializedName("eapPhoneNumber")
    private String eapPhoneNumber;
    @SerializedName("lastLoginDate")
    private String lastLoginDate;
    @SerializedName("lastMobileLoginDate")
    private String lastMobileLoginDate;
    @SerializedName("employeeId")
    private String employeeId;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("certNumber")
    private String certNumber;
    /**
     * policyNbTx maps to policyNumber, which getPolicyNumber returns.
     */
    @SerializedName("policyNbTx")
    private String policyNumber;
    /**
     * benefitCardClientName maps to clientName, which getClientName returns.
     */
    @SerializedName("benefitCardClientName")
    private String clientName;

    public void MenalHealthInfo() {
    }

    public String getAccessCode() {
        return accessCode == null ? "" : accessCode;
    }

    public String getCertNumber() {
        return certNumber == null ? "" : certNumber;
    }

    public String getClientName() {
        return clientName == null ? "" : clientName;
    }

    public String getEapPhoneNumber() {
        return eapPhoneNumber == null ? "" : eapPhoneNumber;
    }

    public String getEapUrl() {
        return eapUrl == null ? "" : eapUrl;
    }

    public String getEmployeeClientId() {
        return employeeClientId == null ? "" : employeeClientId;
    }

    public String getEmployeeId() {
        return employeeId == null ? "" : employeeId;
    }

    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    public String getLastLoginDate() {
        return lastLoginDate == null ? "" : lastLoginDate;
    }

    public String getLastMobileLoginDate() {
        return lastMobileLoginDate == null ? "" : lastMobileLoginDate;
    }

    public String getLastName() {
        return lastName == null ? "" : lastName;
    }

    public String getPolicyNumber() {
        return policyNumber == null ? "" : policyNumber;
    }
}
