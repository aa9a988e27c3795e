/*
 * Gson model for a response whose "collection" array is read into a list of TimePeriod values,
 * exposed through a plain getter and setter.
 */
package portal.aqua.benefits.reports.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import portal.aqua.entities.TimePeriod;

public class YearResponse {
    @SerializedName("collection")
    private ArrayList<TimePeriod> collection;

    public ArrayList<TimePeriod> getCollection() {
        return this.collection;
    }

    public void setCollection(ArrayList<TimePeriod> yearPeriods) {
        this.collection = yearPeriods;
    }
}
