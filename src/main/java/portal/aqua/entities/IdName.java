/*
 * Maps a code value to its id and display name, plus an optional relationship category id that the
 * two-argument constructor leaves null.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/** A code value from the server: its id and its display name. */
public class IdName {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("relationshipCategoryId")
    private String relationshipCategoryId;

    public IdName(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRelationshipCategoryId() {
        return relationshipCategoryId;
    }

    /**
     * Returns only the name, so any view that renders objects through toString, such as an
     * ArrayAdapter, shows the display name. A null name gives null.
     */
    @Override
    public String toString() {
        return name;
    }
}
