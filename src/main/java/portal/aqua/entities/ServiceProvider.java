/*
 * Holds a claim's health service provider as Gson fills it from the JSON fields named in the
 * annotations, and builds display text from it. Both text methods choose the name the same way:
 * displayName first, then facilityName, then an empty string. They add the address only when it is
 * non-null and non-empty, and differ only in the separator they put before it.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A health service provider (practitioner or facility) for a claim.
 */
public class ServiceProvider {
    @SerializedName("id")
    private String id;

    @SerializedName("officeId")
    private String officeId;

    @SerializedName("displayName")
    private String displayName;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("middleName")
    private String middleName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("facilityName")
    private String facilityName;

    @SerializedName("designations")
    private String designations;

    @SerializedName("phone")
    private String phone;

    @SerializedName("address")
    private String address;

    public String getId() {
        return id;
    }

    public String getOfficeId() {
        return officeId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public String getDesignations() {
        return designations;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    /** The name (display name, else facility) followed by the address, on one line. */
    public String combinedString() {
        // For a null displayName, facilityName "Clinic" and address "1 Main St", this gives
        // "Clinic, 1 Main St"; with an empty address it gives just "Clinic".
        String name = displayName != null ? displayName : facilityName != null ? facilityName : "";
        return address != null && !address.isEmpty() ? name + ", " + address : name;
    }

    /** The name and the address on two lines. */
    public String nameAndAddressString() {
        String name = displayName != null ? displayName : facilityName != null ? facilityName : "";
        // With both names null and an address present, the result starts with the line break, as
        // "\n1 Main St".
        return address != null && !address.isEmpty() ? name + "\n" + address : name;
    }
}
