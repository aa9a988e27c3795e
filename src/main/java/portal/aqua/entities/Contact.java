/*
 * Groups a person's addresses and contact points and answers lookups over the contact points. Each
 * lookup scans the list in order and stops at the first match, so an earlier entry wins over later
 * entries of the same kind.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Contact {

    @SerializedName("address")
    private ArrayList<Address> address;
    @SerializedName("contactPoints")
    private ArrayList<ContactPoint> contactPoints;

    /**
     * @param contactPoints              To contain Contact Points
     * @param address            To contain the Address Objects
     */
    public Contact(ArrayList<ContactPoint> contactPoints, ArrayList<Address> address) {

        this.contactPoints = contactPoints;
        this.address = address;
    }

    /**
     * @return boolean on whether a persons contact contains an Email or Cell
     */
    public boolean containsEmailOrCellular(){

        // Returns true as soon as any entry is an email (judged by system) or a cellular phone
        // (judged by use). The list must be non-null, because the loop reads it directly.
        for (ContactPoint contactPoint : getContactPoints()) {
            if (contactPoint.isEmail()) {
                return true;
            }
            if (contactPoint.isCellular()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return Addresses
     */
    public ArrayList<Address> getAddress() {
        return address;
    }

    /**
     * @return Cellular Phone
     */
    public String getCellularPhone(){

        // Formats the first cellular entry, for example turning "4165551234" into "416-555-1234";
        // returns "" when no entry is cellular.
        for (ContactPoint contactPoint : getContactPoints()) {
            if (contactPoint.isCellular()) {
                return contactPoint.formattedPhoneValue();
            }
        }
        return "";
    }

    /**
     * @return ContactPoints
     */
    public ArrayList<ContactPoint> getContactPoints() {
        return contactPoints;
    }

    /**
     * @return Email
     */
    public String getEmail(){

        // Returns the first email's value unformatted, or "" when no entry is an email.
        for (ContactPoint contactPoint : getContactPoints()) {
            if (contactPoint.isEmail()) {
                return contactPoint.getValue();
            }
        }
        return "";
    }

    public void setAddress(ArrayList<Address> address) {
        this.address = address;
    }

    public void setContactPoints(ArrayList<ContactPoint> contactPoints) {
        this.contactPoints = contactPoints;
    }
}
