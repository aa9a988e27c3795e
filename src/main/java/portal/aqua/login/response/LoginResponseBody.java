/*
 * Gson model of a login reply holding a challenge value, its challenge session value and the
 * nested "portal_auth_session" object parsed into LoginResponseNew.
 */
package portal.aqua.login.response;

import com.google.gson.annotations.SerializedName;

public class LoginResponseBody {

    @SerializedName("challenge")
    private String challenge;

    @SerializedName("challenge_session")
    private String challengeSession;

    /**
     * There are no setters, so all three fields are filled only through deserialization.
     */
    @SerializedName("portal_auth_session")
    private LoginResponseNew loginResponseNew;

    public String getChallenge(){
        return challenge;
    }

    public String getChallengeSession() {
        return challengeSession;
    }

    public LoginResponseNew getLoginResponseNew() {
        return loginResponseNew;
    }
}
