/*
 * Wraps a single integer that Gson writes under "actionUrlIndex".
 */
package portal.aqua.messages.entities;

import com.google.gson.annotations.SerializedName;

public class ActionUrlIndex {

    @SerializedName("actionUrlIndex")
    private int actionUrlIndex;

    public ActionUrlIndex(int actionUrlIndex) {
        this.actionUrlIndex = actionUrlIndex;
    }

    /**
     * Only the exact strings "0" and "1" are mapped. Any other string leaves the field at the int
     * default of 0, and a null argument throws from equals.
     */
    public ActionUrlIndex(String actionUrlIndex) {
        if(actionUrlIndex.equals("0")) {
            this.actionUrlIndex = 0;
        } else if(actionUrlIndex.equals("1")) {
            this.actionUrlIndex = 1;
        }
    }

    public void setActionUrlIndex(int actionUrlIndex) {
        this.actionUrlIndex = actionUrlIndex;
    }
}
