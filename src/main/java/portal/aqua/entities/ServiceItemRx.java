/*
 * Adds three fields, serialized under the rxDIN, rxDispensed and rxDispensingFee keys, to a
 * ServiceItem. Gson also serializes the inherited non-transient fields, so one JSON object carries
 * both sets. Values stay strings, and the getters may return null.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class ServiceItemRx extends ServiceItem {
    @SerializedName("rxDIN")
    private String din;
    @SerializedName("rxDispensed")
    private String dispensedQuantity;
    @SerializedName("rxDispensingFee")
    private String dispensingFee;

    public String getDin() {
        return din;
    }

    public String getDispensedQuantity() {
        return dispensedQuantity;
    }

    public String getDispensingFee() {
        return dispensingFee;
    }

    public void setDin(String din) {
        this.din = din;
    }

    public void setDispensedQuantity(String dispensedQuantity) {
        this.dispensedQuantity = dispensedQuantity;
    }

    public void setDispensingFee(String dispensingFee) {
        this.dispensingFee = dispensingFee;
    }
}
