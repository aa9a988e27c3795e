/*
 * Gson model for a response whose JSON object holds a "collection" array, read into a list of
 * Asset through the annotated field and its getter and setter.
 */
package portal.aqua.profile.bank.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.Asset;

public class AssetsResponse {

    @SerializedName("collection")
    private ArrayList<Asset> collection;

    public AssetsResponse(ArrayList<Asset> collection) {
        this.collection = collection;
    }

    public ArrayList<Asset> getCollection() {
        return collection;
    }

    public void setCollection(ArrayList<Asset> collection) {
        this.collection = collection;
    }
}
