/*
 * Pairs a claim question key with a Boolean answer and compares by both fields, so equal answers
 * match in sets and map keys.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * An answer to a claim question ("wcb", "hsa", "dental_accident").
 */
public class ClaimAnswer {
    @SerializedName("question")
    private String question;

    /**
     * A boxed Boolean, so it may be null; equals and hashCode go through Objects, which treats two
     * nulls as equal.
     */
    @SerializedName("answer")
    private Boolean answer;

    public ClaimAnswer(String question, Boolean answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public Boolean getAnswer() {
        return answer;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is also false for null, so equals(null) returns false.
        if (!(o instanceof ClaimAnswer)) {
            return false;
        }
        ClaimAnswer other = (ClaimAnswer) o;
        return Objects.equals(question, other.question) && Objects.equals(answer, other.answer);
    }

    @Override
    public int hashCode() {
        return Objects.hash(question, answer);
    }
}
