/*
 * Carries HSA split settings read from JSON by Gson, with only hsaPct settable. The getters turn a
 * missing disclaimer or funding start date into "" and a missing total into 0.0. The int fields
 * read 0 when their key is absent.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class HSASplitModel {
    @SerializedName("hsaPct")
    private int hsaPct;
    @SerializedName("maxWelPct")
    private int maxWelPct;
    @SerializedName("totalAmt")
    private Double totalAmt;
    @SerializedName("disclaimer")
    private String disclaimer;
    @SerializedName("bankYear")
    private int bankYear;
    @SerializedName("fundingStartDate")
    private String fundingStartDate;

    public int getBankYear() {
        return bankYear;
    }

    public String getDisclaimer() {
        return disclaimer == null ? "" : disclaimer;
    }

    public String getFundingStartDate() {
        return fundingStartDate == null ? "" : fundingStartDate;
    }

    public int getHsaPct() {
        return hsaPct;
    }

    public int getMaxWelPct() {
        return maxWelPct;
    }

    public Double getTotalAmt() {
        return totalAmt == null ? 0.0 : totalAmt;
    }

    public void setHsaPct(int hsaPct) {
        this.hsaPct = hsaPct;
    }
}
