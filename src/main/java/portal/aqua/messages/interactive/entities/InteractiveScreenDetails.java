/*
 * Gson model of a screen's button labels and title. Each label getter falls back to a built-in
 * English default when the JSON value is null or empty. The title has no default.
 */
package portal.aqua.messages.interactive.entities;

import com.google.gson.annotations.SerializedName;

/**
 * This is a very simple Java entity class.
 *
 * Labels fall back to their defaults when missing or empty.
 */
public class InteractiveScreenDetails {

    /**
     * These are the fallbacks used by the label getters below, one default per label field.
     */
    private final String DEFAULT_NOT_INTERESTED = "Not Interested";
    private final String DEFAULT_CONTINUE = "Continue";
    private final String DEFAULT_CONFIRM = "Confirm";
    private final String DEFAULT_REMIND_ME_LATER = "Remind Me Later";
    private final String DEFAULT_PREVIOUS = "Previous";

    @SerializedName(value = "confirmLabel")
    private String confirmLabel;

    @SerializedName(value = "continueLabel")
    private String continueLabel;

    @SerializedName(value = "notInterestedLabel")
    private String notInterestedLabel;

    @SerializedName(value = "previousLabel")
    private String previousLabel;

    @SerializedName(value = "remindMeLaterLabel")
    private String remindMeLaterLabel;

    @SerializedName(value = "title")
    private String title;

    /**
     * Getters
     */

    public String getConfirmLabel() {
        // Examples: null or "" returns "Confirm", while "OK" returns "OK". The other label getters
        // follow the same pattern with their own defaults.
        return (confirmLabel == null || confirmLabel.isEmpty()) ? DEFAULT_CONFIRM : confirmLabel;
    }

    public String getContinueLabel() {
        return (continueLabel == null || continueLabel.isEmpty()) ? DEFAULT_CONTINUE : continueLabel;
    }

    public String getNotInterestedLabel() {
        return (notInterestedLabel == null || notInterestedLabel.isEmpty()) ? DEFAULT_NOT_INTERESTED : notInterestedLabel;
    }

    public String getPreviousLabel() {
        return (previousLabel == null || previousLabel.isEmpty()) ? DEFAULT_PREVIOUS : previousLabel;
    }

    public String getRemindMeLaterLabel() {
        return (remindMeLaterLabel == null || remindMeLaterLabel.isEmpty()) ? DEFAULT_REMIND_ME_LATER : remindMeLaterLabel;
    }

    /**
     * Unlike the labels, the title has no default: null becomes "" and an empty string is returned
     * as is.
     */
    public String getTitle() {
        return (title == null) ? "" : title;
    }
}
