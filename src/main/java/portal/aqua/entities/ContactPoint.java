package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class ContactPoint {

    public static final String SYSTEM_EMAIL = "email";
    public static final String SYSTEM_PHONE = "phone";

    public static final String USE_CELLULAR = "CELLULAR";
    public static final String USE_HOME = "HOME";

    @SerializedName("id")
    private String id;
    @SerializedName("system")
    private String system;
    @SerializedName("use")
    private String use;
    @SerializedName("value")
    private String value;

    /**
     * @param value     (Number, email, etc)
     * @param system    Type (email, phone, etc)
     * @param use       Type (cellular, home, etc)
     */
    public ContactPoint(String value, String system, String use) {
        this.value = value;
        this.system = system;
        this.use = use;
    }

    /**
     * Leaves use null, so a point built this way is neither cellular nor home.
     */
    public ContactPoint(String value, String system) {
        this.value = value;
        this.system = system;
    }

    public static ContactPoint initAsCellularPhone(String value) {
        return new ContactPoint(value, SYSTEM_PHONE, USE_CELLULAR);
    }

    /**
     * Emails carry no use, so isCellular and isHome are false for them.
     */
    public static ContactPoint initAsEmail(String value){
        return new ContactPoint(value, SYSTEM_EMAIL);
    }

    public static ContactPoint initAsHomePhone(String value) {
        return new ContactPoint(value, SYSTEM_PHONE, USE_HOME);
    }


    /**
     * @return Formatted Phone Value (NPA-NXX-NNNN)
     */
    public String formattedPhoneValue(){
        if (value != null && !value.equals("")){
            // Hyphenates the first run of seven or more digits as 3, 3 and the rest, e.g.
            // "1234567890" becomes "123-456-7890" and "5550123" becomes "555-012-3". Only the
            // first match changes. A value with no such run comes back as it is.
            return value.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1-$2-$3");
        }
        return "";
    }

    /**
     * @return ID
     */
    public String getId() {
        return id;
    }

    /**
     * @return System - Type (email, phone, etc)
     */
    public String getSystem() {
        return system;
    }

    /**
     * @return Use - Type (cellular, home, etc)
     */
    public String getUse() {
        return use;
    }

    /**
     * @return Value - (Number, email, etc)
     */
    public String getValue() {
        return value;
    }

    /**
     * @return boolean is Cellular
     */
    public boolean isCellular() {
        if (use == null) {
            return false;
        }
        // Case-insensitive, so "cellular" and "CELLULAR" both match. A null use is never cellular.
        return use.equalsIgnoreCase(USE_CELLULAR);
    }

    /**
     * @return boolean is Email
     */
    public boolean isEmail() {
        if (system == null) {
            return false;
        }
        // Matched on system, not use, and case-insensitively. A null system is never an email.
        return system.equalsIgnoreCase(SYSTEM_EMAIL);
    }

    /**
     * @return boolean is Home Phone
     */
    public boolean isHome() {
        if (use == null) {
            return false;
        }
        return use.equalsIgnoreCase(USE_HOME);
    }

    /**
     * @param id To contain ID
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
