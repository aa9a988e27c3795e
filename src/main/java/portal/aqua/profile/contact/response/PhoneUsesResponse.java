/*
 * Gson model for a response carrying a "collection" array of ContactPoint entries; the constructor
 * and setter store the given list itself, and the getter returns that same list.
 */
package portal.aqua.profile.contact.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.ContactPoint;

public class PhoneUsesResponse {

    @SerializedName("collection")
    private ArrayList<ContactPoint> collection;

    public PhoneUsesResponse(ArrayList<ContactPoint> collection) {
        this.collection = collection;
    }

    public ArrayList<ContactPoint> getCollection() {
        return collection;
    }

    public void setCollection(ArrayList<ContactPoint> collection) {
        this.collection = collection;
    }
}
