/*
 * Holds a waived benefit's name and effective date, both kept as the text the server sends.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A benefit the member has waived.
 */
public class WaivedBenefit {
    @SerializedName("name")
    private String name;

    @SerializedName("effectiveDate")
    private String effectiveDate;

    public String getName() {
        return name;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }
}
