package login;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import javax.crypto.Cipher;

import app.biometric.BiometricUtils;
import app.strings.Strings;

/**
 * The outcome of the biometric prompt. When encrypting, the user name and password (each as
 * DataOutput UTF, the form portal.aqua.security.BiometricAuthentication keeps) are encrypted with the prompt's cipher and kept as the saved password. When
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
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
                out.writeUTF(username);
                out.writeUTF(password);
                BiometricUtils.encryptedPassword = cipher.doFinal(bytes.toByteArray());
                BiometricUtils.encryptionIv = cipher.getIV();
                BiometricUtils.hasSavedPassword = true;
                BiometricUtils.savePreferences();
                if (callback != null) callback.login(username, password);
            } else {
                java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(cipher.doFinal(BiometricUtils.encryptedPassword)));
                callback.login(in.readUTF(), in.readUTF());
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onLoginFailed(Strings.get("securityPrefsDisabled"));
            }
        }
    }
}
