/*
 * Maps a user profile response whose JSON keys are snake_case, such as given_name and ee_Cl_Id,
 * onto camelCase fields through Gson. The getters for name, givenName, familyName and userName
 * return an empty string for null. By contrast, sub, locale, employeeId and eeClId come back as
 * stored and may be null.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class UserResponse {
    @SerializedName("ee_Cl_Id")
    private String eeClId;
    @SerializedName("employee_id")
    private String employeeId;
    @SerializedName("family_name")
    private String familyName;
    @SerializedName("given_name")
    private String givenName;
    @SerializedName("locale")
    private String locale;
    @SerializedName("name")
    private String name;
    @SerializedName("sub")
    private String sub;
    /**
     * userName is neither a constructor argument nor settable here, so only deserialization can
     * fill it.
     */
    @SerializedName("user_name")
    private String userName;

    public UserResponse() {

    }

    /**
     * The parameter order (sub, name, givenName, locale, familyName, employeeId, eeClId) differs
     * from the field order, so positional arguments must follow this list.
     */
    public UserResponse(String sub, String name, String givenName, String locale, String familyName,
                        String employeeId, String eeClId) {
        this.sub = sub;
        this.name = name;
        this.givenName = givenName;
        this.locale = locale;
        this.familyName = familyName;
        this.employeeId = employeeId;
        this.eeClId = eeClId;
    }

    public String getEeClId() {
        return eeClId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getFamilyName() {
        return familyName == null ? "" : familyName;
    }

    public String getGivenName() {
        return givenName == null ? "" : givenName;
    }

    public String getLocale() {
        return locale;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getSub() {
        return sub;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public void setEeClId(String eeClId) {
        this.eeClId = eeClId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }
}
