/*
 * Represents an authorized contact with name, pin and validity dates, mapped from JSON via Gson.
 * Most getters replace null with "" so display code can use them directly, but getFullName works
 * from the raw fields and can return null. The constructor sets only the names, pin and expiry
 * date. contactId, startDate and isExpired stay unset until Gson fills them or their setters are
 * called.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class AuthorizedContact {
    @SerializedName("contactId")
    private String contactId;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("pin")
    private String pin;

    @SerializedName("expiryDate")
    private String expiryDate;

    @SerializedName("startDate")
    private String startDate;

    /**
     * Primitive boolean, so a missing JSON field or a constructor-built object reads as false.
     */
    @SerializedName("isExpired")
    private boolean isExpired;

    public AuthorizedContact(String firstName, String lastName, String pin, String expiryDate) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.pin = pin;
        this.expiryDate = expiryDate;
    }

    public String getContactId() {
        return contactId == null ? "" : contactId;
    }

    public String getExpiryDate() {
        return expiryDate == null ? "" : expiryDate;
    }

    public String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    /**
     * Returns the last name alone when the first is null, the first alone when the last is null,
     * and otherwise both joined by one space. For example, "Ann" with a null last name gives
     * "Ann". With both null the first check returns the null last name.
     */
    public String getFullName() {
        if(this.firstName == null)
            return lastName;
        if(this.lastName == null)
            return firstName;

        return firstName + " " + lastName;
    }

    public String getLastName() {
        return lastName == null ? "" : lastName;
    }

    public String getPin() {
        return pin == null ? "" : pin;
    }

    public String getStartDate() {
        return startDate == null ? "" : startDate;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
