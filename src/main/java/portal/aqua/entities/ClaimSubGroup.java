/*
 * Read-only Gson mapping of a sub-group's category id and name; both stay null when absent.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A service category of a benefit.
 */
public class ClaimSubGroup {
    @SerializedName("categoryId")
    private String categoryId;

    @SerializedName("name")
    private String name;

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }
}
