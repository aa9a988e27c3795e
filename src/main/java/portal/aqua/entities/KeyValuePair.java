/*
 * Read-only Gson mapping of an id and its display value; both stay null when the JSON leaves them
 * out.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * An id with its display value.
 */
public class KeyValuePair {
    @SerializedName("id")
    private String id;

    @SerializedName("value")
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
