/*
 * Carries a device token and organization id, serialized by Gson under the keys shown. The
 * constructor fixes platformId to "ANDROID" for every token built through it, and each getter
 * returns an empty string in place of null, so a missing value never reaches the caller as null.
 */
package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

public class PushNotificationToken {
    @SerializedName("deviceToken")
    private String deviceToken;
    @SerializedName("organizationId")
    private String organizationId;
    @SerializedName("platformId")
    private String platformId;

    public PushNotificationToken(String deviceToken, String organizationId) {
        this.deviceToken = deviceToken;
        this.organizationId = organizationId;
        platformId = "ANDROID";
    }

    public String getDeviceToken() {
        return deviceToken == null ? "" : deviceToken;
    }

    public String getOrganizationId() {
        return organizationId == null ? "" : organizationId;
    }

    public String getPlatformId() {
        return platformId == null ? "" : platformId;
    }
}
