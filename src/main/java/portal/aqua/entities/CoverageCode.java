package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A service code of a claim sub-group; service tells whether it is counted in units.
 */
public class CoverageCode {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("units")
    private String units;

    @SerializedName("service")
    private boolean service;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUnits() {
        return units;
    }

    public boolean getService() {
        return service;
    }
}
