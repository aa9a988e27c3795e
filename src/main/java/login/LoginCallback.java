package login;

/**
 * What a login screen offers to the biometric prompt: a login with the decrypted credentials, or
 * a failure message.
 */
public interface LoginCallback {
    void login(String username, String password);

    void onLoginFailed(String error);
}
