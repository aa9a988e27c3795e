/*
 * Gson model of one question in an interactive offer: its id, text, description, option list and
 * the chosen option's id. One constructor builds an answer-only question that holds just the id
 * and the selected option. Getters turn null into "" or into a new empty list.
 */
package portal.aqua.messages.interactive.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This is a very simple Java entity class.
 *
 * Note that all variables have a @SerializedName annotation.
 */
public class InteractiveQuestion {

    @SerializedName(value = "options")
    private ArrayList<InteractiveQuestionOption> options;

    @SerializedName(value = "questionDescription")
    private String questionDescription;

    @SerializedName(value = "questionId")
    private String questionId;

    @SerializedName(value = "questionText")
    private String questionText;

    @SerializedName(value = "selectedOptionId")
    private String selectedOptionId;

    /**
     * Default constructor
     */
    public InteractiveQuestion() {

    }

    /**
     * Constructor with the question and the selected option
     */
    public InteractiveQuestion(String questionId, String selectedOptionId) {
        // Builds the reply form of a question, where only the question id and the chosen option id
        // are meant to be sent.
        this.questionId = questionId;
        this.selectedOptionId = selectedOptionId;

        // These already default to null. With Gson's default settings null fields are omitted, so
        // the serialized object carries only questionId and selectedOptionId.
        questionText = null;
        questionDescription = null;
        options = null;
    }

    /**
     * Getters
     */
    public ArrayList<InteractiveQuestionOption> getOptions() {
        // On null, a new empty list is returned but not stored, so options added to it are lost;
        // use setOptions to attach a list.
        return (options == null) ? new ArrayList<>() : options;
    }
    public String getQuestionDescription() {
        return (questionDescription == null) ? "" : questionDescription;
    }
    public String getQuestionId() {
        return (questionId == null) ? "" : questionId;
    }
    public String getQuestionText() {
        return (questionText == null) ? "" : questionText;
    }
    public String getSelectedOptionId() {
        // Returns "" when nothing is selected, so callers can test for an empty string without a
        // null check.
        return (selectedOptionId == null) ? "" : selectedOptionId;
    }

    /**
     * Setters
     */
    public void setOptions(ArrayList<InteractiveQuestionOption> opts) {
        options = opts;
    }
    public void setQuestionDescription(String desc) {
        questionDescription = desc;
    }
    public void setQuestionId(String id) {
        questionId = id;
    }
    public void setQuestionText(String text) {
        questionText = text;
    }
    public void setSelectedOptionId(String id) {
        selectedOptionId = id;
    }
}
