package portal.aqua.messages.interactive.entities;

import com.google.gson.annotations.SerializedName;

/**
 * This is a very simple Java entity class.
 *
 * Note that all variables have a @SerializedName annotation.
 */
public class InteractiveConfirmation {

    /**
     * Filled only by Gson; a missing description reads back as "".
     */
    @SerializedName(value = "description")
    private String description;

    /**
     * Getters
     */
    public String getDescription() {
        return (description == null) ? "" : description;
    }
}
