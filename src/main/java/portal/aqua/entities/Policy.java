/*
 * Gson model of a policy with its carrier, id, number, number label, type and display type. The
 * getters return raw values, and numberWithLabel builds one combined number string from the number
 * and its label.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class Policy {

    @SerializedName("carrier")
    private Carrier carrier;

    @SerializedName("id")
    private String id;

    @SerializedName("number")
    private String number;

    @SerializedName("numberLabel")
    private String numberLabel;

    @SerializedName("type")
    private String type;

    @SerializedName("typeDisplay")
    private String typeDisplay;



    public Carrier getCarrier() {
        return this.carrier;
    }


    public String getId() {
        return this.id;
    }


    public String getNumber() {
        return this.number;
    }


    public String getNumberLabel() {
        return this.numberLabel;
    }


    public String getType() {
        return this.type;
    }


    public String getTypeDisplay() {
        return this.typeDisplay;
    }


    /**
     * A null number gives an empty string even when a label exists. With both set, the label comes
     * first with one space between, so label "No." and number "123" give "No. 123". With no label,
     * the number is returned alone.
     */
    public String numberWithLabel() {
        if (this.number == null) {
            return "";
        } else if (this.numberLabel != null) {
            return this.numberLabel + " " + this.number;
        } else {
            return this.number;
        }
    }


    public void setCarrier(Carrier carrier) {
        this.carrier = carrier;
    }


    public void setId(String id) {
        this.id = id;
    }


    public void setNumber(String number) {
        this.number = number;
    }


    public void setNumberLabel(String numberLabel) {
        this.numberLabel = numberLabel;
    }


    public void setType(String type) {
        this.type = type;
    }


    public void setTypeDisplay(String typeDisplay) {
        this.typeDisplay = typeDisplay;
    }

}
