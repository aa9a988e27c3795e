/*
 * Holds the client list that Gson reads from the JSON "collection" field; the getter returns
 * exactly what was parsed or set, so it is null when the field was absent.
 */
package portal.aqua.login.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.Client;

public class ClientResponse {

    @SerializedName("collection")
    private ArrayList<Client> collection;

    public ArrayList<Client> getCollection() {
        return collection;
    }

    public void setCollection(ArrayList<Client> collection) {
        this.collection = collection;
    }
}
