package portal.aqua.login.response;

import com.google.gson.annotations.SerializedName;

import portal.aqua.entities.UserResponse;

/**
 * The tokens of a signed-in session ("portal_auth_session"): the id token sent as the bearer, the
 * access token, the refresh token for extend_session, and their lifetime in seconds.
 */
public class LoginResponseNew {
    @SerializedName("id_token")
    private String idToken;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("expires_in")
    private int expiresIn;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("user_info")
    private UserResponse userInfo;

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public UserResponse getUserInfo() {
        return userInfo;
    }
}
