/*
 * Read-only Gson mapping of the contact centre details, with a nested Address and a list of
 * ContactPoint objects. Nothing here checks the website or chat link strings; they are passed on
 * as received.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * The contact centre of the client: name, website, chat link, hours, address and contact points.
 */
public class ContactUs {
    @SerializedName("name")
    private String name;

    @SerializedName("website")
    private String website;

    @SerializedName("externalChatUrl")
    private String externalChatUrl;

    @SerializedName("hoursTx")
    private String hoursTx;

    @SerializedName("address")
    private Address address;

    /**
     * This is null, not empty, when the key is absent, and the list is returned by reference.
     */
    @SerializedName("contacts")
    private ArrayList<ContactPoint> contacts;

    public String getName() {
        return name;
    }

    public String getWebsite() {
        return website;
    }

    public String getExternalChatUrl() {
        return externalChatUrl;
    }

    public String getHoursTx() {
        return hoursTx;
    }

    public Address getAddress() {
        return address;
    }

    public ArrayList<ContactPoint> getContacts() {
        return contacts;
    }
}
