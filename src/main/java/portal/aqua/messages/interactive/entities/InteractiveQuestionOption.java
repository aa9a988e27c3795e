package portal.aqua.messages.interactive.entities;

import com.google.gson.annotations.SerializedName;

/**
 * This is a very simple Java entity class.
 *
 * Note that all variables have a @SerializedName annotation.
 */
public class InteractiveQuestionOption {

    @SerializedName(value = "optionId")
    private String optionId;

    @SerializedName(value = "optionText")
    private String optionText;

    /**
     * Default constructor
     */
    public InteractiveQuestionOption() {

    }

    /**
     * Constructor with id and text
     */
    public InteractiveQuestionOption(String optionId, String optionText) {
        this.optionId = optionId;
        this.optionText = optionText;
    }

    /**
     * Getters
     */
    public String getOptionId() {
        // Null maps to "", so a missing id cannot be told apart from an empty one when matched
        // against selectedOptionId.
        return (optionId == null) ? "" : optionId;
    }
    public String getOptionText() {
        return (optionText == null) ? "" : optionText;
    }

    /**
     * Setters
     */
    public void setOptionId(String id) {
        optionId = id;
    }
    public void setOptionText(String text) {
        optionText = text;
    }
}
