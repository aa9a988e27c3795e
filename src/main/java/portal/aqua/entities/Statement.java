/*
 * Holds a statement's id and name as Gson reads them from JSON.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * An annual statement document.
 */
public class Statement {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same value as getName.
     */
    public String displayName() {
        return name;
    }
}
