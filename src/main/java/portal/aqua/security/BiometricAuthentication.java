/*
 * Keeps a username and password encrypted under an Android Keystore AES key that only a strong
 * biometric check unlocks, and persists the ciphertext, its IV and a saved flag in
 * SharedPreferences. loadSharedPrefs restores that state at start, and checkAuthenticate probes
 * the device, clearing the flag on every listed non-success result. authenticate builds a CBC
 * cipher from the Keystore key and hands it to a BiometricPrompt, whose success callback either
 * encrypts and saves the credentials or decrypts and returns them. The byte arrays and flags are
 * static, so all callers share one copy, and decryption relies on iv and encrypted having been
 * loaded or written first.
 */
package portal.aqua.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import portal.aqua.portal.App;
import portal.aqua.utils.dictionary.Loc;

import static app.biometric.BiometricUtils.hasSavedPassword;

public class BiometricAuthentication {

    /**
     * Set true only by a BIOMETRIC_SUCCESS probe or by an accepted result in setupBio; every other
     * listed probe result resets it to false.
     */
    private static boolean isBioSetup = false;
    // hasSavedPassword is BiometricUtils.hasSavedPassword (imported): one flag for both trees.
    private static boolean deviceCanUseBio = false;

    static final int REQUEST_CODE = 1000;
    /**
     * Keystore alias under which the AES key is created and looked up, for both encryption and
     * decryption.
     */
    static final String KEY_NAME = "credentials";

    private static final String SHARED_PREFS_NAME = "biometricsPrefs";
    private static final String HAS_SAVED_PASSWORD = "hasSavedPassword";
    /**
     * Ciphertext and IV are stored in the text form that Arrays.toString produces, which
     * loadSharedPrefs parses back into bytes.
     */
    private static final String ENCRYPTED_BYTE_ARR = "encrypted";
    private static final String INIT_VECTOR_BYTE_ARR = "iv";

    /**
     * Ciphertext of the two writeUTF-encoded strings; it is written after a successful encrypting
     * prompt or read from prefs, and it is the input to the decrypting prompt.
     */
    private static byte[] encrypted;
    /**
     * CBC IV chosen by the cipher during encryption; decryption must reuse exactly these bytes
     * with the same key.
     */
    private static byte[] iv;

    /**
     * Must run before a decrypting authenticate, because that path reads iv and encrypted from
     * these fields; when the flag is false, the arrays keep whatever values they already had.
     */
    public static void loadSharedPrefs() {
        SharedPreferences prefs = App.getContext().getSharedPreferences(
                SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        hasSavedPassword = prefs.getBoolean(HAS_SAVED_PASSWORD, false);
        // Only finish loading if user has saved password
        if (hasSavedPassword) {
            String prefEncrypted = prefs.getString(ENCRYPTED_BYTE_ARR, null);
            if (prefEncrypted != null) {
                // Arrays.toString wrote, for example, "[12, -3, 7]"; dropping the brackets and
                // splitting on ", " gives "12", "-3" and "7", which parse back to the signed bytes
                // 12, -3 and 7.
                prefEncrypted = prefEncrypted.substring(1, prefEncrypted.length() - 1);
                String[] pieces = prefEncrypted.split(", ");
                encrypted = new byte[pieces.length];
                for (int i = 0; i < pieces.length; i++) {
                    encrypted[i] = Byte.parseByte(pieces[i]);
                }
            }
            // The IV is parsed the same way as the ciphertext above.
            String prefIv = prefs.getString(INIT_VECTOR_BYTE_ARR, null);
            if (prefIv != null) {
                prefIv = prefIv.substring(1, prefIv.length() - 1);
                String[] pieces = prefIv.split(", ");
                iv = new byte[pieces.length];
                for (int i = 0; i < pieces.length; i++) {
                    iv[i] = Byte.parseByte(pieces[i]);
                }
            }
        }
        Log.d("BIO_AUTH", "Loaded shared prefs from: " + SHARED_PREFS_NAME + " ... hasSavedPassword: " + hasSavedPassword);

    }

    /**
     * The flag is always written, but the arrays are written only while the flag is true, so
     * clearing the flag leaves the previous ciphertext and IV in the file.
     */
    private static void saveSharedPrefs() {
        // Save params
        SharedPreferences.Editor editor = App.getContext().getSharedPreferences(
                SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(HAS_SAVED_PASSWORD, hasSavedPassword);
        if (hasSavedPassword) {
            editor.putString(ENCRYPTED_BYTE_ARR, Arrays.toString(encrypted));
            editor.putString(INIT_VECTOR_BYTE_ARR, Arrays.toString(iv));
        }
        // apply updates the in-memory prefs at once and writes to disk in the background, so a
        // read right after this sees the new values.
        editor.apply();
        Log.d("BIO_AUTH", "Saved shared prefs to: " + SHARED_PREFS_NAME + " ... hasSavedPassword: " + hasSavedPassword);
    }

    /**
     * Shows a strong-biometric prompt with a Keystore cipher attached. With encrypt true, the
     * callback encrypts the username and password and reports through savedPasswordSuccess or
     * savedPasswordFailed; otherwise it decrypts the stored bytes and reports through
     * gotUserPassSuccess or gotUserPassFailed. The cipher is set up before the prompt opens, so
     * key or cipher errors are thrown to the caller and no callback runs.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void authenticate(
            Activity activity,
            boolean encrypt,
            String username,
            String password,
            BioLoginCallbackInterface callback) throws NoSuchPaddingException, NoSuchAlgorithmException, CertificateException, IOException, InvalidKeyException, UnrecoverableKeyException, KeyStoreException, InvalidAlgorithmParameterException, NoSuchProviderException {
        // Callbacks are delivered on the activity's main thread, so the caller's callback methods
        // can touch views directly.
        Executor executor = ContextCompat.getMainExecutor(activity);
        final boolean toEncrypt = encrypt;
        BiometricPrompt biometricPrompt = new BiometricPrompt(
                (FragmentActivity) activity,
                executor,
                new BiometricPrompt.AuthenticationCallback() {
                    // Errors such as a cancel or a lockout are only logged; the caller's callback
                    // receives no call for them.
                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        Log.e("BIO_AUTH", "Biometric authentication error: " + errString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        Log.d("BIO_AUTH", "Biometric authentication succeeded... encrypt: " + toEncrypt);
                        if (toEncrypt) {
                            // Encrypt and save info
                            try {
                                // The cipher comes from the CryptoObject because the key requires
                                // user authentication and can be used only after this prompt
                                // succeeds.
                                Cipher cipher = result.getCryptoObject().getCipher();
                                ArrayList<String> info = new ArrayList<>();
                                info.add(username);
                                info.add(password);
                                ByteArrayOutputStream bas = new ByteArrayOutputStream();
                                DataOutputStream ds = new DataOutputStream(bas);
                                // Each string is written as a 2-byte length followed by modified
                                // UTF-8, so "ab" becomes 00 02 61 62, and decryption can read the
                                // strings back in the same order.
                                for (String t: info)
                                    ds.writeUTF(t);
                                byte[] encryptedInfo = cipher.doFinal(bas.toByteArray());
                                // This is read after doFinal: encryption was initialized without
                                // an IV, so the cipher chose one, and it must be kept in order to
                                // decrypt.
                                iv = cipher.getIV();
                                Log.d("BIO_AUTH", "Encrypted information: " + Arrays.toString(encryptedInfo));
                                encrypted = encryptedInfo;
                                hasSavedPassword = true;
                                // The flag is set before saving because saveSharedPrefs writes the
                                // arrays only when the flag is true.
                                saveSharedPrefs();
                                callback.savedPasswordSuccess();
                            } catch (Exception e) {
                                callback.savedPasswordFailed(e);
                            }
                        } else {
                            // Decrypt and send back info
                            try {
                                Log.d("BIO_AUTH", "Info to decrypt: " + Arrays.toString(encrypted));
                                Cipher cipher = result.getCryptoObject().getCipher();
                                // The cipher was initialized with the stored IV; readUTF then
                                // returns the username and then the password, matching the write
                                // order.
                                byte[] info = cipher.doFinal(encrypted);
                                String decryptedUsername = "";
                                String decryptedPassword = "";
                                ByteArrayInputStream bis = new ByteArrayInputStream(info);
                                DataInputStream dis = new DataInputStream(bis);
                                decryptedUsername = dis.readUTF();
                                decryptedPassword = dis.readUTF();
                                Log.d("BIO_AUTH", "Decrypted information: " + decryptedUsername);
                                callback.gotUserPassSuccess(decryptedUsername, decryptedPassword);
                            } catch (Exception e) {
                                // Any decryption or parsing failure is reported as one localized
                                // message rather than as the exception.
                                callback.gotUserPassFailed(Loc.getTextOffline("securityPrefsDisabled"));
                            }
                        }
                    }

                    // Called when a biometric is not recognized while the prompt stays open for
                    // another try; it is only logged.
                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        Log.e("BIO_AUTH", "Biometric authentication failed");
                    }
                });

        // BiometricPrompt requires negative button text when device credentials are not allowed,
        // as is the case with BIOMETRIC_STRONG alone.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(Loc.getTextOffline("bioLoginTitle"))
                .setNegativeButtonText(Loc.getTextOffline("cancel"))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build();

        // The cipher's mode decides which callback branch can succeed; the decryption cipher is
        // built from the stored iv.
        if (encrypt)
            biometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(getInitializedCipherForEncryption(KEY_NAME)));
        else
            biometricPrompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(getInitializedCipherForDecryption(KEY_NAME)));
    }

    /**
     * Probes strong-biometric availability and updates the static flags; each listed failure also
     * clears the saved-password flag and persists it. When showSetupUIIfCannotAuthenticate is
     * true, the none-enrolled and unknown cases open the system enrollment screen. Result codes
     * that are not listed leave all state unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void checkAuthenticate(Activity activity, boolean showSetupUIIfCannotAuthenticate) throws NoSuchPaddingException, CertificateException, NoSuchAlgorithmException, IOException, InvalidKeyException, UnrecoverableKeyException, KeyStoreException, InvalidAlgorithmParameterException, NoSuchProviderException {
        // First check if app can authenticate
        BiometricManager biometricManager = BiometricManager.from(activity);
        int canAuth = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        Log.d("BIO_AUTH", "Biometric Result: " + canAuth);
        switch (canAuth) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                Log.d("BIO_AUTH", "App can authenticate using biometrics.");
                isBioSetup = true;
                deviceCanUseBio = true;
                break;
            // No hardware, unavailable, security-update-required and unsupported all set
            // deviceCanUseBio to false, while none-enrolled and unknown keep it true because
            // enrolling may still resolve them.
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                isBioSetup = false;
                hasSavedPassword = false;
                deviceCanUseBio = false;
                saveSharedPrefs();
                Log.e("BIO_AUTH", "No biometric features available on this device.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                isBioSetup = false;
                hasSavedPassword = false;
                deviceCanUseBio = false;
                saveSharedPrefs();
                Log.e("BIO_AUTH", "Biometric features are currently unavailable.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                isBioSetup = false;
                hasSavedPassword = false;
                deviceCanUseBio = true;
                saveSharedPrefs();
                Log.e("BIO_AUTH", "Biometric error: None enrolled.");
                if (showSetupUIIfCannotAuthenticate) {
                    setupBio(activity);
                }
                break;
            case BiometricManager.BIOMETRIC_ERROR_SECURITY_UPDATE_REQUIRED:
                isBioSetup = false;
                hasSavedPassword = false;
                deviceCanUseBio = false;
                saveSharedPrefs();
                Log.e("BIO_AUTH", "Biometric error: Security update required.");
                break;
            case BiometricManager.BIOMETRIC_ERROR_UNSUPPORTED:
                isBioSetup = false;
                hasSavedPassword = false;
                deviceCanUseBio = false;
                saveSharedPrefs();
                Log.e("BIO_AUTH", "Biometric error: Unsupported - incompatible with current android version.");
                break;
            case BiometricManager.BIOMETRIC_STATUS_UNKNOWN:
                isBioSetup = false;
                hasSavedPassword = false;
                deviceCanUseBio = true;
                saveSharedPrefs();
                Log.e("BIO_AUTH", "Biometric status unknown");
                if (showSetupUIIfCannotAuthenticate) {
                    setupBio(activity);
                }
                break;
        }
    }

    /**
     * Opens the system biometric enrollment screen and marks setup done when it returns RESULT_OK
     * or RESULT_FIRST_USER. The activity must be an AppCompatActivity, and AndroidX throws
     * IllegalStateException if registerForActivityResult runs after the activity has reached
     * STARTED.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static void setupBio(Activity activity) {
        // start new activity to request biometric enrollment
        ActivityResultLauncher<Intent> activityResultLauncher =
                ((AppCompatActivity) activity).registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> {
                            if (result.getResultCode() != Activity.RESULT_OK && result.getResultCode() != Activity.RESULT_FIRST_USER) {
                                Log.e("BIO_AUTH", "Biometric setup result: " + result.toString());
                            } else {
                                Log.d("BIO_AUTH", "Successfully setup biometric authenticator.");
                                isBioSetup = true;
                            }
                        });
        // ACTION_BIOMETRIC_ENROLL exists from Android 11 (R); earlier releases fall back to the
        // fingerprint enrollment action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activityResultLauncher.launch(
                    new Intent(Settings.ACTION_BIOMETRIC_ENROLL));
        } else {
            // older versions use the fingerprint enrollment intent
            activityResultLauncher.launch(
                    new Intent(Settings.ACTION_FINGERPRINT_ENROLL));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static SecretKey generateSecretKey(KeyGenParameterSpec kgSpec) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        // The AndroidKeyStore provider creates the key inside the Keystore, and callers refer to
        // it afterwards by its alias.
        KeyGenerator keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES,
                "AndroidKeyStore");
        keyGenerator.init(kgSpec);
        // Generate the key
        return keyGenerator.generateKey();
    }

    /**
     * Returns the stored key for keyName, or generates one when the alias is absent; exceptions
     * during lookup are logged and also lead to generation.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static SecretKey getSecretKey(String keyName) throws NoSuchAlgorithmException, KeyStoreException, InvalidAlgorithmParameterException, NoSuchProviderException {
        // First try to get key from key store and return key if no errors
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        try {
            // The Android Keystore must be loaded with load(null) before use; it takes no stream
            // or password.
            keyStore.load(null);
            SecretKey secretKey = (SecretKey) keyStore.getKey(keyName, null);
            if (secretKey != null) {
                return secretKey;
            }
        } catch (Exception e) {
            Log.e("BIO_AUTH", "Error trying to get key: " + e.getMessage());
        }
        // return generated key if key name doesn't exist
        return generateKey(keyName);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static Cipher getCipher() throws NoSuchPaddingException, NoSuchAlgorithmException {
        // Builds "AES/CBC/PKCS7Padding", which has to match the block mode and padding the key was
        // generated with, or init fails.
        return Cipher.getInstance(
                KeyProperties.KEY_ALGORITHM_AES + "/"
                        + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7);
    }

    /**
     * The key may be used for encryption and decryption with CBC and PKCS7 only; each use requires
     * user authentication, and enrolling a new biometric permanently invalidates it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static SecretKey generateKey(String keyName) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        return generateSecretKey(new KeyGenParameterSpec.Builder(
                keyName,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .setUserAuthenticationRequired(true)
                .setInvalidatedByBiometricEnrollment(true)
                .build());
    }

    /**
     * Returns an encrypt-mode cipher, regenerating the key once if enrollment changes have
     * invalidated it; ciphertext made under the deleted key can then no longer be decrypted.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static Cipher getInitializedCipherForEncryption(String keyName) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, UnrecoverableKeyException, CertificateException, IOException, KeyStoreException, NoSuchProviderException, InvalidKeyException {
        Cipher cipher = getCipher();
        SecretKey secretKey = getSecretKey(keyName);

        try {
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        } catch (KeyPermanentlyInvalidatedException e) {
            // Deleting the alias makes getSecretKey generate a fresh key, so the second init runs
            // with the new key.
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry(keyName);
            secretKey = getSecretKey(keyName);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        }
        return cipher;
    }

    /**
     * Initializes decrypt mode with the saved IV; an invalidated key is not handled here, so
     * KeyPermanentlyInvalidatedException, a subclass of InvalidKeyException, reaches the caller of
     * authenticate.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static Cipher getInitializedCipherForDecryption(String keyName) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, UnrecoverableKeyException, CertificateException, IOException, KeyStoreException, NoSuchProviderException, InvalidKeyException {
        Cipher cipher = getCipher();
        SecretKey secretKey = getSecretKey(keyName);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
        return cipher;
    }

    public static boolean isBioSetup() {
        return isBioSetup;
    }

    public static boolean deviceCanUseBio() {
        return deviceCanUseBio;
    }

    public static boolean hasSavedPassword() {
        return hasSavedPassword;
    }

    /**
     * Clears and persists only the flag; encrypted, iv and the Keystore key are left as they are.
     */
    public static void removeSavedPassword() {
        hasSavedPassword = false;
        saveSharedPrefs();
    }
}
