/*
 * Gson model for a "collection" array of Dependent; the field starts as an empty list, but the
 * constructor and setter overwrite it with whatever list is passed, null included.
 */
package portal.aqua.profile.dependents.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.Dependent;

public class DependentsResponse {

    @SerializedName("collection")
    private ArrayList<Dependent> collection = new ArrayList<>();

    public DependentsResponse(ArrayList<Dependent> collection) {
        this.collection = collection;
    }

    public ArrayList<Dependent> getCollection() {
        return collection;
    }

    public void setCollection(ArrayList<Dependent> collection) {
        this.collection = collection;
    }
}
