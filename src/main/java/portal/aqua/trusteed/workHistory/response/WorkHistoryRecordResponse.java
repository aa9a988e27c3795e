/*
 * JSON-mapped wrapper around a list of WorkHistoryRecord entities under the key collection, with a
 * response code kept alongside it.
 */
package portal.aqua.trusteed.workHistory.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import portal.aqua.entities.WorkHistoryRecord;

public class WorkHistoryRecordResponse {

    //Fields.
    @SerializedName("collection")
    private List<WorkHistoryRecord> collection;

    /**
     * Because the field is transient, Gson neither reads nor writes it, so it stays 0 until
     * setResponseCode sets it.
     */
    transient int responseCode;

    public WorkHistoryRecordResponse(List<WorkHistoryRecord> collection) {
        this.collection = collection;
    }

    //Getters and setters.
    public List<WorkHistoryRecord> getCollection() {
        return collection;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setCollection(List<WorkHistoryRecord> collection) {
        this.collection = collection;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
