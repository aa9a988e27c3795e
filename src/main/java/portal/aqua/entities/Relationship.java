package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A dependent's or beneficiary's relationship to the member.
 */
public class Relationship {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public Relationship(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
