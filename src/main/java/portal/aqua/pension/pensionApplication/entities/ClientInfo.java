/*
 * Holds client details that Gson reads from the JSON key named on each field, including the
 * lowercase clientid key. Each getter returns an empty string when its field is absent or null.
 */
package portal.aqua.pension.pensionApplication.entities;

import com.google.gson.annotations.SerializedName;

public class ClientInfo {

    //<editor-fold desc="Fields - Private">
    @SerializedName("clientid")
    private String clientId;

    @SerializedName("pensionAppComplete")
    private String pensionAppComplete;

    @SerializedName("pensionAppDisclaimer")
    private String pensionAppDisclaimer;
    //</editor-fold>


    //<editor-fold desc="Getters/Accessors">
    public String getClientId() {
        return clientId == null ? "" : clientId;
    }

    public String getPensionAppComplete() {
        return pensionAppComplete == null ? "" : pensionAppComplete;
    }

    public String getPensionAppDisclaimer() {
        return pensionAppDisclaimer == null ? "" : pensionAppDisclaimer;
    }



    //</editor-fold>


}
