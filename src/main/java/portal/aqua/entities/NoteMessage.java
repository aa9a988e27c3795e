/*
 * Pairs a message id with note text for Gson, under the keys messageId and message. Both getters
 * return an empty string instead of null, so an object built with nulls still yields text.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class NoteMessage {

    @SerializedName("messageId")
    public String messageId;

    @SerializedName("message")
    public String message;



    public NoteMessage(String messageId, String message) {
        this.messageId = messageId;
        this.message = message;
    }

    public String getMessage() {
        return this.message != null ? this.message : "";
    }

    public String getMessageId() {
        return this.messageId != null ? this.messageId : "";
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

}
