/*
 * Keeps one process-wide login state in a lazily created singleton and wraps the auth REST calls
 * around it. doLogin and respondToNewPasswordChallenge each send a blocking request and hand the
 * raw response to checkLoginResponse. On 200 that stores the tokens, or it remembers the username
 * and challenge session and returns 50. On 503 it saves the server errors, and every other code
 * passes through; the caller then records the result as the login code. The later calls (bio
 * confirm, extend session, logout, password update) read the id and refresh tokens through
 * getLoginResponseNew. clean drops the singleton, so the next getInstance starts with no session,
 * code -1 and no pending challenge.
 */
package portal.aqua.login;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import portal.aqua.entities.ErrorResponse;
import portal.aqua.entities.ExtendSessionBody;
import portal.aqua.entities.ForgotPasswordBody;
import portal.aqua.entities.ForgotUsernameBody;
import portal.aqua.entities.NewPasswordBody;
import portal.aqua.entities.ResetPasswordBody;
import portal.aqua.entities.UserBody;
import portal.aqua.login.response.LoginResponseBody;
import portal.aqua.login.response.LoginResponseNew;
import portal.aqua.profile.preferences.response.PasswordResponse;
import portal.aqua.rest.ApiClient;
import portal.aqua.rest.ApiInterface;
import portal.aqua.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AuthHelper {

    /**
     * Compared with the challenge field of a 200 login body; a match makes checkLoginResponse
     * return 50 instead of storing tokens.
     */
    private static final String CHALLENGE_NEW_PASSWORD_REQUIRED = "NEW_PASSWORD_REQUIRED";
    /**
     * Created on first getInstance and discarded by clean; getInstance is not synchronized.
     */
    private static AuthHelper sInstance = null;
    private LoginResponseNew loginResponseNew = null;
    /**
     * Stays -1 until doLogin or respondToNewPasswordChallenge finishes its request and checks the
     * response. The login dialog publishes this value when an exception escapes doLogin.
     */
    private int loginResponseCode = -1;
    /**
     * Set only in the NEW_PASSWORD_REQUIRED branch of checkLoginResponse, together with
     * savedUsername. Both stay until clean replaces the instance.
     */
    private String challengeSession = null;
    private String savedUsername = null;

    public static AuthHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AuthHelper();
        }
        return sInstance;
    }

    public static void clean() {
        sInstance = null;
    }

    /**
     * Never returns null. With no session stored here it is the app tree's LoginSession one (a new,
     * unstored object before any login, so setters called on it are not kept).
     */
    public LoginResponseNew getLoginResponseNew() {
        // The launcher signs in through the app tree's LoginSession: its tokens are this session.
        if (loginResponseNew == null)
            return app.session.LoginSession.getInstance().currentLoginResponse();
        return loginResponseNew;
    }

    public void setLoginResponseNew(LoginResponseNew loginResponseNew) {
        this.loginResponseNew = loginResponseNew;
        // The REST interceptors read the tokens from the app tree's LoginSession: one session for both.
        app.session.LoginSession.getInstance().loginResponse = loginResponseNew;
    }

    public int getLoginResponseCode() {
        return loginResponseCode;
    }

    public void setLoginResponseCode(int loginResponseCode) {
        this.loginResponseCode = loginResponseCode;
    }

    /**
     * Returns only the HTTP status and discards any body; a network failure surfaces as
     * IOException from execute().
     */
    public int forgotPassword(String username, String email) throws IOException {

        Retrofit retrofit = new ApiClient().getAuthApiClient();
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        ForgotPasswordBody forgotPasswordBody = new ForgotPasswordBody(username, email);

        return apiService.forgotPassword(forgotPasswordBody, "YOUR_CLIENT_ID").execute().code();
    }

    public int forgotUsername(String email, String firstname) throws IOException {

        Retrofit retrofit = new ApiClient().getAuthApiClient();
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        ForgotUsernameBody forgotUsernameBody = new ForgotUsernameBody(email, firstname);

        return apiService.forgotUsername(forgotUsernameBody, "YOUR_CLIENT_ID").execute().code();
    }

    public int resetPassword(String username, String code, String password) throws IOException {

        Retrofit retrofit = new ApiClient().getAuthApiClient();
        ApiInterface apiService = retrofit.create(ApiInterface.class);
        ResetPasswordBody resetPasswordBody = new ResetPasswordBody(username, code, password);

        return apiService.resetPassword(resetPasswordBody, "YOUR_CLIENT_ID").execute().code();

    }

    /**
     * Needs an earlier login that got the new-password challenge. Without it, or with a null
     * password, it returns 499 and sends nothing.
     */
    public int respondToNewPasswordChallenge(String password) throws IOException {

        if (password == null || savedUsername == null || challengeSession == null)
            return 499;

        NewPasswordBody body = new NewPasswordBody(savedUsername, password, challengeSession);
        Retrofit retrofit = new ApiClient().getAuthApiClient();
        retrofit2.Response<ResponseBody> response = retrofit.create(ApiInterface.class)
                .getRespondToNewPasswordChallenge(body, "YOUR_CLIENT_ID").execute();

        // savedUsername is passed on, so a repeated challenge keeps the same user while the
        // session string is replaced.
        int code = checkLoginResponse(savedUsername, response.raw().code(), response, retrofit);
        setLoginResponseCode(code);
        return code;
    }

    public int doLogin(UserBody userBody) throws IOException {

        Retrofit retrofit = new ApiClient().getAuthApiClient();
        retrofit2.Response<ResponseBody> response = retrofit.create(ApiInterface.class)
                .getLogin(userBody, "YOUR_CLIENT_ID").execute();

        int code = checkLoginResponse(userBody.getUsername(), response.raw().code(), response, retrofit);
        setLoginResponseCode(code);
        return code;
    }

    /**
     * Worked cases: 200 with tokens stores them and returns 200; 200 whose challenge is
     * NEW_PASSWORD_REQUIRED returns 50; 200 with neither returns 200 with nothing stored. 503
     * parses the error body as an ErrorResponse array, saves it to preferences and returns 503;
     * any other code comes back unchanged.
     */
    public int checkLoginResponse(String username, int responseCode, retrofit2.Response<ResponseBody> response, Retrofit retrofit) throws IOException {

        if (responseCode == 503) {
            Converter<ResponseBody, ErrorResponse[]> responseBodyConverter = retrofit.responseBodyConverter(
                    ErrorResponse[].class, new Annotation[0]);
            ErrorResponse[] errorResponseArray = responseBodyConverter.convert(response.errorBody());
            Utils.saveErrorsInPreferences(errorResponseArray);
        } else if (responseCode == 200) {

            // The body is read once as a string and parsed into LoginResponseBody.
            LoginResponseBody responseBody = (LoginResponseBody) Utils.getObjectFromJson(response.body().string(), LoginResponseBody.class);

            if (responseBody.getLoginResponseNew() != null) {
                setLoginResponseNew(responseBody.getLoginResponseNew());
            } else if (responseBody.getChallenge() != null && responseBody.getChallenge().equals(CHALLENGE_NEW_PASSWORD_REQUIRED)) {
                // save values in memory for the new password challenge request
                challengeSession = responseBody.getChallengeSession();
                savedUsername = username;
                // 50 is not an HTTP status; the login dialog maps it to the new-password dialog.
                return 50;
            }
        }

        return responseCode;
    }

    /**
     * Sends the stored id token as a bearer header and returns the raw status.
     */
    public int doConfirmBioDetailsLogin(UserBody userBody) throws IOException {
        Retrofit retrofit = new ApiClient().getAuthApiClient();
        retrofit2.Response<ResponseBody> response =
                retrofit.create(ApiInterface.class).getConfirmBioDetailsLogin("Bearer " + getLoginResponseNew().getIdToken(), userBody).execute();
        return response.raw().code();
    }

    /**
     * The status is not checked before the body is parsed. Only the id token, expiry and token
     * type are copied onto the current session object; its refresh and access tokens are kept.
     */
    public void extendSession() throws IOException {

        Retrofit retrofit = new ApiClient().getAuthApiClient();
        retrofit2.Response<ResponseBody> response =
                retrofit.create(ApiInterface.class).getExtendedSession("Bearer " + getLoginResponseNew().getIdToken(),
                        new ExtendSessionBody(getLoginResponseNew().getRefreshToken()),
                        "YOUR_CLIENT_ID").execute();

        LoginResponseBody login = (LoginResponseBody) Utils.getObjectFromJson(response.body().string(), LoginResponseBody.class);
        LoginResponseNew newSession = login.getLoginResponseNew();
        getLoginResponseNew().setIdToken(newSession.getIdToken());
        getLoginResponseNew().setExpiresIn(newSession.getExpiresIn());
        getLoginResponseNew().setTokenType(newSession.getTokenType());
    }

    /**
     * Asynchronous, and both callbacks are empty, so the result of the logout request is ignored
     * and nothing local is cleared here.
     */
    public void setLogout() {
        Retrofit retrofit = new ApiClient().getAuthApiClient();
        Call<ResponseBody> call = retrofit.create(ApiInterface.class).setLogout("Bearer " + getLoginResponseNew().getIdToken(),
                new ExtendSessionBody(getLoginResponseNew().getRefreshToken()));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * The access token goes in the body and the id token in the header. Returns the HTTP status,
     * or -1 when execute() throws IOException.
     */
    public int updatePassword(String oldPassword, String newPassword) {

        PasswordResponse passwordResponse = new PasswordResponse(oldPassword, newPassword, getLoginResponseNew().getAccessToken());

        Retrofit retrofit = new ApiClient().getAuthApiClient();
        Call<ResponseBody> call = retrofit.create(ApiInterface.class).updatePassword("Bearer " + getLoginResponseNew().getIdToken(), passwordResponse);

        try {
            return (call.execute()).code();

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
