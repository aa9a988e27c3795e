/*
 * JSON-mapped success flag; it stays false unless the success key sets it.
 */
package portal.aqua.utils.signing;

import com.google.gson.annotations.SerializedName;

public class SuccessPayload {

    //Fields.
    @SerializedName("success")
    private boolean success;

    //Getters.
    public boolean isSuccess() {
        return success;
    }
}
