/*
 * Read-only Gson mapping of the member's profile, all strings with getters only. fullName comes
 * from the server beside the separate name parts, and nothing here joins first, middle and last
 * names, so the two can differ if the server sends them that way.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The member's profile.
 */
public class Profile {
    @SerializedName("firstName")
    private String firstName;

    @SerializedName("middleName")
    private String middleName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("fullName")
    private String fullName;

    @SerializedName("cert")
    private String cert;

    /**
     * Kept as the server's text; nothing here parses it into a date.
     */
    @SerializedName("birthDate")
    private String birthDate;

    @SerializedName("memberStatus")
    private String memberStatus;

    @SerializedName("statusDate")
    private String statusDate;

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCert() {
        return cert;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getMemberStatus() {
        return memberStatus;
    }

    public String getStatusDate() {
        return statusDate;
    }
}
