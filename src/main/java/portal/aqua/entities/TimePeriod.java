package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A filter choice from the server (time period, claim type, claim status, year): its id, name and description.
 */
public class TimePeriod {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("value")
    private String value;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }
}
