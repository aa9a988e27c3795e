package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** A list answer of the portal API: the items sit under "collection". */
public class GenericListResponse<T> {
    @SerializedName("collection")
    private ArrayList<T> collection;

    public ArrayList<T> getCollection() {
        return collection;
    }

    public void setCollection(ArrayList<T> collection) {
        this.collection = collection;
    }
}
