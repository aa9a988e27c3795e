/*
 * Carries a person's contact, address, marital and spouse details for confirmation, filled either
 * by Gson from the annotated JSON keys or through the setters. Every getter turns a null field
 * into an empty string, so callers never need a null check. Every setter stores its argument
 * unchanged, null included. Dates and phone numbers stay plain strings with no parsing or format
 * checks.
 */
package portal.aqua.pension.pensionApplication.entities;

import com.google.gson.annotations.SerializedName;

public class ConfirmInfo {
    //<editor-fold desc="Fields - Private">
    @SerializedName("rtUserId")
    private String rtUserId;
    @SerializedName("employeeName")
    private String employeeName;
    @SerializedName("birthDate")
    private String birthDate;
    @SerializedName("mobilePhoneNumber")
    private String mobilePhoneNumber;
    @SerializedName("homePhoneNumber")
    private String homePhoneNumber;
    @SerializedName("addressLine1")
    private String addressLine1;
    @SerializedName("addressLine2")
    private String addressLine2;
    @SerializedName("city")
    private String city;
    @SerializedName("stateId")
    private String stateId;
    @SerializedName("stateShortName")
    private String stateShortName;
    @SerializedName("maritalStatusId")
    private String maritalStatusId;
    @SerializedName("maritalStatusName")
    private String maritalStatusName;
    @SerializedName("spouseName")
    private String spouseName;
    @SerializedName("spouseBirthDate")
    private String spouseBirthDate;
    @SerializedName("zipCode")
    private String zipCode;
    //</editor-fold>

    //<editor-fold desc="Getters/Accessors">
    public String getRtUserId() {
        // As in every getter, null maps to an empty string, so an id that was never set reads the
        // same as an empty one.
        return rtUserId == null ? "" : rtUserId;
    }

    /**
     * Storing null is allowed; the getter will then report an empty string.
     */
    public void setRtUserId(String rtUserId) {
        this.rtUserId = rtUserId;
    }

    public String getEmployeeName() {
        return employeeName == null ? "" : employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getBirthDate() {
        // The birth date is returned exactly as it was received; no date format is enforced, so
        // callers must parse it themselves.
        return birthDate == null ? "" : birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber == null ? "" : mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getHomePhoneNumber() {
        return homePhoneNumber == null ? "" : homePhoneNumber;
    }

    public void setHomePhoneNumber(String homePhoneNumber) {
        this.homePhoneNumber = homePhoneNumber;
    }

    public String getAddressLine1() {
        return addressLine1 == null ? "" : addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2 == null ? "" : addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * stateId and stateShortName are set separately, and nothing here keeps them matching, so
     * changing one leaves the other as it was.
     */
    public String getStateId() {
        return stateId == null ? "" : stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getStateShortName() {
        return stateShortName == null ? "" : stateShortName;
    }

    public void setStateShortName(String stateShortName) {
        this.stateShortName = stateShortName;
    }

    /**
     * Like the state pair, maritalStatusId and maritalStatusName are independent fields, and
     * setting one does not update the other.
     */
    public String getMaritalStatusId() {
        return maritalStatusId == null ? "" : maritalStatusId;
    }

    public void setMaritalStatusId(String maritalStatusId) {
        this.maritalStatusId = maritalStatusId;
    }

    public String getMaritalStatusName() {
        return maritalStatusName == null ? "" : maritalStatusName;
    }

    public void setMaritalStatusName(String maritalStatusName) {
        this.maritalStatusName = maritalStatusName;
    }

    /**
     * The spouse fields keep their values whatever the marital status is; nothing here clears them
     * when the status changes.
     */
    public String getSpouseName() {
        return spouseName == null ? "" : spouseName;
    }

    public void setSpouseName(String spouseName) {
        this.spouseName = spouseName;
    }

    public String getSpouseBirthDate() {
        return spouseBirthDate == null ? "" : spouseBirthDate;
    }

    public void setSpouseBirthDate(String spouseBirthDate) {
        this.spouseBirthDate = spouseBirthDate;
    }

    /**
     * zipCode is a string, so leading zeros survive and any format passes through unchecked.
     */
    public String getZipCode() {
        return zipCode == null ? "" : zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
    //</editor-fold>
}
