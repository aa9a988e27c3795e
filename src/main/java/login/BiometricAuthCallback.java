package login;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

import app.biometric.BiometricUtils;
import app.strings.Strings;

/**
 * The outcome of the biometric prompt. When encrypting, the user name and password (as
 * "name:password") are encrypted with the prompt's cipher and kept as the saved password. When
 * decrypting, the saved password is decrypted and the login callback logs in with it.
 */
public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final boolean encrypt;
    public final String username;
    public final String password;
    public final LoginCallback callback;

    public BiometricAuthCallback(boolean encrypt, String username, String password, LoginCallback callback) {
        this.encrypt = encrypt;
        this.username = username;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
        Cipher cipher = result.getCryptoObject().getCipher();
        try {
            if (encrypt) {
                BiometricUtils.encryptedPassword = cipher.doFinal((username + ":" + password).getBytes(StandardCharsets.UTF_8));
                BiometricUtils.encryptionIv = cipher.getIV();
                BiometricUtils.hasSavedPassword = true;
                BiometricUtils.savePreferences();
            } else {
                String credentials = new String(cipher.doFinal(BiometricUtils.encryptedPassword), StandardCharsets.UTF_8);
                int colon = credentials.indexOf(':');
                callback.login(credentials.substring(0, colon), credentials.substring(colon + 1));
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onLoginFailed(Strings.get("securityPrefsDisabled"));
            }
        }
    }
}
