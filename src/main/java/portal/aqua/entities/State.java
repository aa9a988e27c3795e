/*
 * Holds a province or state as its full name and abbreviation, which Gson reads and writes under
 * those JSON names; both can be set after construction through the setters.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A province or state of an address.
 */
public class State {
    @SerializedName("name")
    private String name;

    @SerializedName("abbreviation")
    private String abbreviation;

    public State(String name, String abbreviation) {
        this.name = name;
        this.abbreviation = abbreviation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }
}
