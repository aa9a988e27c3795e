/*
 * Installs an in-memory AES key store under the provider name AndroidKeyStore when none is
 * registered, and makes Robolectric's biometric manager report strong biometrics. It signs in and
 * turns biometric sign-in on from the security preferences: a wrong password must be refused and
 * save nothing, while the right one goes through a biometric prompt that succeed completes by
 * reflection. It then logs out, signs in again through the prompt, checks the session user and
 * turns the feature off. The generator and the store in TestKeyStore share one static map of keys,
 * so a key generated during enabling is found again at the next sign-in.
 */
package portal.aqua.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import app.biometric.BiometricUtils;
import app.state.AppSession;
import app.security.BiometricFragment;
import app.strings.Strings;
import app.work.CallbackHolder;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/** J2: switch biometric sign-in on from the profile's security preferences, log out, sign in with the saved password. */
@RunWith(RobolectricTestRunner.class)
public class BiometricLoginTest {
    @Test
    public void enableThenSignInWithBiometrics() throws Exception {
        // Security providers are registered for the whole JVM, so the check keeps later tests from
        // adding a second one. KeyStore and KeyGenerator lookups by that name then resolve to the
        // nested classes.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new TestKeyStore());
        BiometricManager manager = RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class);
        ShadowBiometricManager shadow = Shadow.extract(manager);
        shadow.setCanAuthenticate(true);
        shadow.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        MainActivity main = StandIns.signIn();

        // Before enabling, the preferences label reads No.
        BiometricFragment bio = openSwitch(main, "No");
        bio.toggle.setChecked(true);
        // A wrong password is refused and nothing is saved.
        ((ViewGroup) bio.getView()).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) CallbackHolder.dialog.findViewById(R.id.passwordEditText)).setText("Winter2025!");
        CallbackHolder.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for an alert whose message equals the localized incorrectPassword text, then
        // dismisses it.
        AlertDialog refused = StandIns.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && Strings.getText("incorrectPassword").equals(String.valueOf(Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()))
                ? org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() : null);
        refused.dismiss();
        // The refusal leaves the static flag false.
        assertFalse(BiometricUtils.hasSavedPassword);
        ((ViewGroup) bio.getView()).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) CallbackHolder.dialog.findViewById(R.id.passwordEditText)).setText("Winter2026!");
        CallbackHolder.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // succeed completes the prompt, and the flag turning true is then awaited.
        succeed(main);
        StandIns.await(() -> BiometricUtils.hasSavedPassword ? true : null);

        // The drawer item is expected to start the login screen, which is built from that intent.
        main.navList.performItemClick(null, 5, 5);
        Intent back = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        // With a saved password, the login screen is expected to show userPassButton.
        assertEquals(View.VISIBLE, login.userPassButton.getVisibility());
        login.userPassButton.performClick();
        succeed(login);
        MainActivity again = StandIns.openMain();
        // The second sign-in is checked by the session's employee id.
        assertEquals("EE1001", AppSession.userInfo.getEeClId());
        BiometricFragment off = openSwitch(again, "Yes");
        off.toggle.setChecked(false);
        ((ViewGroup) off.getView()).getChildAt(1).performClick();
        // The preference is read with a default of true, so a missing key fails the check just as
        // a true value would.
        assertFalse(BiometricUtils.hasSavedPassword || RuntimeEnvironment.getApplication().getSharedPreferences("biometricsPrefs", 0).getBoolean("hasSavedPassword", true));
    }

    /** Profile → security preferences (which shows whether biometrics are used) → the biometric switch. */
    private static BiometricFragment openSwitch(MainActivity main, String useBiometrics) {
        main.navList.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        RecyclerView rows = main.findViewById(2131362607);
        TextView security = null;
        // Scrolls one position at a time until the row's text appears; the loop has no upper
        // bound.
        for (int i = 0; security == null; i++) {
            rows.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            security = StandIns.find(rows, Strings.localize("securityPreferences"));
        }
        security.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(useBiometrics, ((TextView) main.findViewById(R.id.useBioLabel)).getText().toString());
        // Tapping the title is followed by a search of all fragments; the last BiometricFragment
        // found is returned, or null when there is none.
        MainActivity.titleView.performClick();
        ShadowLooper.idleMainLooper();
        BiometricFragment bio = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof BiometricFragment) bio = (BiometricFragment) f;
        return bio;
    }

    /** Robolectric's prompt answers without a CryptoObject: answer with the one the app's prompt holds. */
    private static void succeed(FragmentActivity activity) throws Exception {
        // Waits until a prompt is showing before its session is read.
        StandIns.await(ShadowBiometricPrompt::getCurrentPrompt);
        Field current = ShadowBiometricPrompt.class.getDeclaredField("currentAuthenticateSession");
        current.setAccessible(true);
        // The static session is read, then the field is set to null.
        Object session = current.get(null);
        current.set(null, null);
        Field callback = session.getClass().getDeclaredField("callback");
        callback.setAccessible(true);
        // The androidx prompt fragment is found by its tag; its private view model holds the
        // CryptoObject the app supplied.
        Fragment prompt = activity.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment");
        Field viewModel = prompt.getClass().getDeclaredField("mViewModel");
        viewModel.setAccessible(true);
        Object model = viewModel.get(prompt);
        Method crypto = model.getClass().getDeclaredMethod("getCryptoObject");
        crypto.setAccessible(true);
        Cipher cipher = ((androidx.biometric.BiometricPrompt.CryptoObject) crypto.invoke(model)).getCipher();
        // AuthenticationResult is built through its two-argument constructor with a new
        // CryptoObject around the app's cipher. The callback is called once for each constructor
        // taking two parameters.
        for (Constructor<?> c : BiometricPrompt.AuthenticationResult.class.getDeclaredConstructors()) {
            if (c.getParameterCount() != 2) continue;
            c.setAccessible(true);
            ((BiometricPrompt.AuthenticationCallback) callback.get(session)).onAuthenticationSucceeded(
                    (BiometricPrompt.AuthenticationResult) c.newInstance(new BiometricPrompt.CryptoObject(cipher), 2));
        }
        // Idles so work posted by the success callback runs before the caller continues.
        ShadowLooper.idleMainLooper();
    }

    /** The device key store, as far as the app uses it: AES keys kept under the alias of their spec. */
    public static final class TestKeyStore extends Provider {
        /**
         * Static, so keys live for the whole JVM and are shared by every Generator and Store
         * instance.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        /**
         * Maps the KeyStore type and the AES key generator names to the nested classes.
         */
        public TestKeyStore() {
            super("AndroidKeyStore", "1.0", "test key store");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        /**
         * The alias comes only from a KeyGenParameterSpec init. After the other inits it stays
         * null, and the key is stored under a null key, which HashMap allows.
         */
        public static final class Generator extends KeyGeneratorSpi {
            private String alias;
            @Override protected void engineInit(SecureRandom random) {}
            @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) { alias = ((KeyGenParameterSpec) spec).getKeystoreAlias(); }
            @Override protected void engineInit(int size, SecureRandom random) {}
            @Override protected SecretKey engineGenerateKey() {
                // Thirty-two random bytes give a 256-bit AES key.
                byte[] raw = new byte[32];
                new SecureRandom().nextBytes(raw);
                SecretKey key = new SecretKeySpec(raw, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        /**
         * Holds no certificates, and load and store do nothing, so its contents exist only in
         * KEYS.
         */
        public static final class Store extends KeyStoreSpi {
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, key); }
            /**
             * Keys passed as raw bytes are ignored; only Key objects are stored.
             */
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {}
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) {}
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            @Override public void engineStore(OutputStream stream, char[] password) {}
            @Override public void engineLoad(InputStream stream, char[] password) {}
            /**
             * A stored SecretKey comes back as a SecretKeyEntry; a missing alias or any other key
             * type gives null.
             */
            @Override public java.security.KeyStore.Entry engineGetEntry(String alias, java.security.KeyStore.ProtectionParameter p) {
                return KEYS.get(alias) instanceof javax.crypto.SecretKey ? new java.security.KeyStore.SecretKeyEntry((javax.crypto.SecretKey) KEYS.get(alias)) : null;
            }
        }
    }
}
