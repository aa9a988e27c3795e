/*
 * Keeps a shared, publicly mutable list of titled steps, built once in a static block; each
 * Question pairs a step number with a title and an optional body.
 */
package portal.aqua.entities;

import java.util.ArrayList;

import app.strings.Strings;

public class Question {
    // static variables
    public static ArrayList<Question> questionList;

    static {
        // Runs once, when the class is first initialised, so the titles and bodies hold whatever
        // Strings.get returned at that moment. Steps run 1 to 4 in list order, and the first entry
        // gets a null body.
        questionList = new ArrayList<>();
        questionList.add(new Question(1, Strings.get("selectBenefitType"), null));
        questionList.add(new Question(2, Strings.get("workplaceAccident"), Strings.get("workplaceAccidentLabel")));
        questionList.add(new Question(3, Strings.get("hsaTopup"), Strings.get("hsaTopupLabel")));
        questionList.add(new Question(4, Strings.get("dentalAccident"), Strings.get("dentalAccidentLabel")));
    }

    // object variables
    private String body;
    private int step;
    private String title;

    public Question(int step, String title, String body) {
        this.step = step;
        this.title = title;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public int getStep() {
        return step;
    }

    public String getTitle() {
        return title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
