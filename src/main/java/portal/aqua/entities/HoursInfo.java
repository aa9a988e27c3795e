/*
 * Pairs a description with an hours value read from JSON, and formats the hours for display.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class HoursInfo {
    @SerializedName("description")
    private String description;
    @SerializedName("hours")
    private Double hours;

    public HoursInfo() {
    }

    public HoursInfo(Double hours, String description) {
        this.hours = hours;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Whole numbers lose their decimal part: 8.0 gives "8" through intValue, while 7.5 keeps
     * Double.toString's "7.5".
     */
    public String getHours() {
        if (hours % 1 == 0) {
            return hours.intValue() + "";
        } else {
            return hours.toString();
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHours(Double hours) {
        this.hours = hours;
    }
}
