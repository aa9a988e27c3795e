package portal.aqua.messages.interactive.entities;

import com.google.gson.annotations.SerializedName;

/**
 * This is a very simple Java entity class.
 *
 * Note that all variables have a @SerializedName annotation.
 */
public class InteractiveComplete {

    /**
     * Filled only by Gson, as there are no setters; a missing value reads back as "".
     */
    @SerializedName(value = "description")
    private String description;

    @SerializedName(value = "okLabel")
    private String okLabel;

    /**
     * Getters
     */
    public String getDescription() {
        return (description == null) ? "" : description;
    }
    public String getOkLabel() {
        return (okLabel == null) ? "" : okLabel;
    }
}
