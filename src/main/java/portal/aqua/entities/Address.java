/*
 * Holds a postal address mapped from JSON by Gson through the serialized field names, and turns it
 * into display text in fullAddress. fullAddress builds the text in steps. It first joins the
 * street lines with newlines, then adds city, state abbreviation and zip, each after the text so
 * far with its own separator through TextJoiner. A part is skipped when it is missing. Getters
 * return the stored references directly, including the mutable line list.
 */
package portal.aqua.entities;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import solver.TextJoiner;

public class Address {
    @SerializedName("type")
    private String type;

    /**
     * Street lines, one per output line in fullAddress; when null, the address text starts empty.
     */
    @SerializedName("line")
    private ArrayList<String> line;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private State state;

    @SerializedName("zip")
    private String zip;

    public Address() {}

    public Address(String  type, ArrayList<String> line, String city, State state, String zip) {
        this.type = type;
        this.line = line;
        this.city = city;
        this.state = state;
        this.zip = zip;
    }

    /**
     * Separators are used in a fixed order: newline before city, ", " before the state
     * abbreviation and newline before zip. For example, lines ["1 Main St"], city "Springfield",
     * state "ON" and zip "A1A" put the state on the city's line and the zip on the next line.
     */
    public String fullAddress() {
        String address = "";

        if(this.line != null)
            address += TextUtils.join("\n", this.line);
        // City is checked only for null, while state and zip below also skip empty values.
        if(this.city != null)
            address = TextJoiner.withSeparator(address, "\n").append(this.city).toString();
        // A state object whose abbreviation is null or empty is skipped entirely, the same as a
        // null state.
        if(this.state != null && this.state.getAbbreviation() != null && !this.state.getAbbreviation().equals(""))
            address = TextJoiner.withSeparator(address, ", ").append(this.state.getAbbreviation()).toString();
        if(this.zip != null && !this.zip.equals(""))
            address = TextJoiner.withSeparator(address, "\n").append(this.zip).toString();

        return address;
    }

    public String getCity() {
        return city;
    }

    public ArrayList<String> getLine() {
        return line;
    }

    public State getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getZip() {
        return zip;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLine(ArrayList<String> line) {
        this.line = line;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
