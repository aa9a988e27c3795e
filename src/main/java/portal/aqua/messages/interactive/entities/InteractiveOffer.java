package portal.aqua.messages.interactive.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This is a very simple Java entity class.
 *
 * Note that all variables have a @SerializedName annotation.
 */
public class InteractiveOffer {

    @SerializedName(value = "description")
    private String description;

    @SerializedName(value = "questions")
    private ArrayList<InteractiveQuestion> questions = new ArrayList<>();

    /**
     * Constructor
     */
    public InteractiveOffer(ArrayList<InteractiveQuestion> questions) {
        // Copies the elements into this object's own list; a null argument throws. Description is
        // set only by Gson, so it reads "" here.
        for(int i = 0; i < questions.size(); i++) {
            this.questions.add(questions.get(i));
        }
    }

    /**
     * Getters
     */
    public String getDescription() {
        return (description == null) ? "" : description;
    }
    public ArrayList<InteractiveQuestion> getQuestions() {
        return (questions == null) ? new ArrayList<>() : questions;
    }
}
