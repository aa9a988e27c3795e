/*
 * Gson-mapped booklet entry whose getters return an empty string in place of any field missing
 * from the JSON, so callers never get null from them.
 */
package portal.aqua.formsbooklets.response;

import com.google.gson.annotations.SerializedName;

public class Booklet {

    @SerializedName("createdDate")
    private String createdDate;
    @SerializedName("id")
    private String id;
    @SerializedName("modifiedDate")
    private String modifiedDate;
    @SerializedName("name")
    private String name;

    public String getCreatedDate() {
        return createdDate == null ? "" : createdDate;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getModifiedDate() {
        return modifiedDate == null ? "" : modifiedDate;
    }

    public String getName() {
        return name == null ? "" : name;
    }
}
