/*
 * Gson model of a time period with start and end dates, a label and an id, all kept as text. It
 * has no setters, and each getter returns an empty string for a missing value.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class OverpaymentPeriod {

    @SerializedName("endDate")
    private String endDate;

    @SerializedName("label")
    private String label;

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("timePeriodId")
    private String timePeriodId;



    public OverpaymentPeriod() {

    }

    public String getEndDate() {
        return this.endDate != null ? this.endDate : "";
    }

    public String getLabel() {
        return this.label != null ? this.label : "";
    }

    public String getStartDate() {
        return this.startDate != null ? this.startDate : "";
    }

    public String getTimePeriodId() {
        return this.timePeriodId != null ? this.timePeriodId : "";
    }

}
