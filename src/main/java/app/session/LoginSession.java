/*
 * Holds the app-wide sign-in state and makes the authentication calls: login, the new-password
 * challenge, biometric confirmation, session refresh, password change and logout. getInstance
 * lazily creates one shared session. Login and respondToNewPasswordChallenge both pass their
 * response to handleLoginResult, which stores the tokens on success or keeps the challenge
 * details, and both record the status in lastStatus. The other calls read the id and refresh
 * tokens from the stored response, so they need a successful login first.
 */
package app.session;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import portal.aqua.entities.ErrorResponse;
import portal.aqua.entities.ExtendSessionBody;
import portal.aqua.entities.NewPasswordBody;
import portal.aqua.entities.UserBody;
import portal.aqua.login.response.LoginResponseBody;
import portal.aqua.login.response.LoginResponseNew;
import portal.aqua.profile.preferences.response.PasswordResponse;
import portal.aqua.rest.ApiClient;
import portal.aqua.rest.ApiInterface;

import app.scheduling.ClaimSession;
import app.util2.AppUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class LoginSession {
    public static LoginSession instance;
    public String challengeSession;
    public String challengeUsername;
    public int lastStatus;
    public LoginResponseNew loginResponse;

    public LoginSession() {
        super();
    }

    // Returns 50 when the server requires a new password; the challenge is kept for respondToNewPasswordChallenge.
    public final int handleLoginResult(String username, int status, Response response, Retrofit client) throws IOException {
        // For 503 the error body is converted to ErrorResponse entries and stored through
        // AppUtils, and the status is returned unchanged.
        if(status == 503) {
            AppUtils.storeLoginError((ErrorResponse[])client.responseBodyConverter(ErrorResponse[].class, new Annotation[0]).convert(response.errorBody()));
            return status;
        }

        if(status == 200) {
            // The body is read as a string and parsed with Gson. A login response takes precedence
            // over a challenge, and a 200 with neither is returned as 200.
            LoginResponseBody body = new Gson().fromJson(((ResponseBody)response.body()).string(), LoginResponseBody.class);
            if(body.getLoginResponseNew() != null) {
                this.loginResponse = body.getLoginResponseNew();
            }
            else if(body.getChallenge() != null && body.getChallenge().equals("NEW_PASSWORD_REQUIRED")) {
                this.challengeSession = body.getChallengeSession();
                this.challengeUsername = username;
                return 50;
            }
        }

        return status;
    }

    public final int confirmBioLogin(UserBody userBody) throws IOException {
        // Returns the raw HTTP status of the biometric confirmation; the body is not read.
        return new ApiClient().getAuthApiClient().create(ApiInterface.class).getConfirmBioDetailsLogin("Bearer " + this.currentLoginResponse().getIdToken(), userBody).execute().raw().code();
    }

    public final int login(UserBody userBody) throws IOException {
        Retrofit client = new ApiClient().getAuthApiClient();
        Response response = client.create(ApiInterface.class).getLogin(userBody, "YOUR_CLIENT_ID").execute();
        this.lastStatus = this.handleLoginResult(userBody.getUsername(), response.raw().code(), response, client);
        return this.lastStatus;
    }

    public final void extendSession() throws IOException {
        Response response = new ApiClient().getAuthApiClient().create(ApiInterface.class).getExtendedSession("Bearer " + this.currentLoginResponse().getIdToken(), new ExtendSessionBody(this.currentLoginResponse().getRefreshToken()), "YOUR_CLIENT_ID").execute();
        ResponseBody body = (ResponseBody)response.body();
        // A missing body or a missing login response raises IOException carrying the HTTP status,
        // which lets SessionTimerTask expire the session.
        LoginResponseBody parsed = body == null ? null : new Gson().fromJson(body.string(), LoginResponseBody.class);
        LoginResponseNew refreshed = parsed == null ? null : parsed.getLoginResponseNew();
        if(refreshed == null) {
            throw new IOException("Session refresh failed with status " + response.code());
        }
        // Only the id token, expiry and token type are replaced; the refresh and access tokens
        // stay as they were.
        this.currentLoginResponse().setIdToken(refreshed.getIdToken());
        this.currentLoginResponse().setExpiresIn(refreshed.getExpiresIn());
        this.currentLoginResponse().setTokenType(refreshed.getTokenType());
    }

    public final LoginResponseNew currentLoginResponse() {
        // When no response is stored, each call builds a new empty object, so values set on it are
        // not kept.
        return this.loginResponse == null ? new LoginResponseNew() : this.loginResponse;
    }

    public static LoginSession getInstance() {
        if(LoginSession.instance == null) {
            LoginSession session = new LoginSession();
            session.loginResponse = null;
            session.lastStatus = -1;
            session.challengeSession = null;
            session.challengeUsername = null;
            LoginSession.instance = session;
        }

        return LoginSession.instance;
    }

    public final int respondToNewPasswordChallenge(String newPassword) throws IOException {
        // All three values are needed; if any is missing, 499 is returned without a network call.
        if(newPassword != null && this.challengeUsername != null && this.challengeSession != null) {
            NewPasswordBody newPasswordBody = new NewPasswordBody(this.challengeUsername, newPassword, this.challengeSession);
            Retrofit client = new ApiClient().getAuthApiClient();
            Response response = client.create(ApiInterface.class).getRespondToNewPasswordChallenge(newPasswordBody, "YOUR_CLIENT_ID").execute();
            // The reply goes through handleLoginResult, so success stores the login response and a
            // repeated challenge returns 50 again.
            this.lastStatus = this.handleLoginResult(this.challengeUsername, response.raw().code(), response, client);
            return this.lastStatus;
        }

        return 499;
    }

    public final void logout() {
        // The request is queued asynchronously with a ClaimSession callback, so this returns
        // before logout completes.
        new ApiClient().getAuthApiClient().create(ApiInterface.class).setLogout("Bearer " + this.currentLoginResponse().getIdToken(), new ExtendSessionBody(this.currentLoginResponse().getRefreshToken())).enqueue(new ClaimSession(8));
    }

    public final int updatePassword(String currentPassword, String newPassword) {
        // Both passwords travel in the body with the access token, while the id token authorizes
        // the request.
        PasswordResponse passwordResponse = new PasswordResponse(newPassword, currentPassword, this.currentLoginResponse().getAccessToken());
        Call call = new ApiClient().getAuthApiClient().create(ApiInterface.class).updatePassword("Bearer " + this.currentLoginResponse().getIdToken(), passwordResponse);

        try {
            return call.execute().code();
        }
        catch(IOException e) {
            e.printStackTrace();
        }

        // -1 means the request threw IOException; otherwise the HTTP status code is returned.
        return -1;
    }
}
