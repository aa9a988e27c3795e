/*
 * Pulls the message list and error code out of a failed Retrofit response's JSON error body, and
 * exposes the first message as the main one.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ErrorMessage {

    @SerializedName("response_messages")
    private List<String> messages;
    @SerializedName("error_code")
    private int code;

    /**
     * Reading errorBody().string() consumes the body, so it cannot be read again elsewhere. If
     * parsing fails partway, the exception is only printed: messages may stay null or partly
     * filled, and code stays 0.
     */
    public ErrorMessage(Response response) {
        try {
            final JSONObject jsonObject = new JSONObject(response.errorBody().string());
            final JSONArray jsonArray = jsonObject.getJSONArray("response_messages");
            messages = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                messages.add(jsonArray.getString(i));
            }
            code = jsonObject.getInt("error_code");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return (messages == null || messages.isEmpty()) ? "" : messages.get(0);
    }

    public List<String> getMessages() {
        return messages;
    }
}
