/*
 * Holds one server error message in one language, filled by Gson or by the three-argument
 * constructor. There are no setters, so code outside the class cannot change the values after
 * construction.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A sign-in error message from the server in one language.
 */
public class ErrorResponse {
    @SerializedName("lang")
    private String lang;

    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    public ErrorResponse(String lang, String title, String message) {
        this.lang = lang;
        this.title = title;
        this.message = message;
    }

    public String getLang() {
        return lang;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
