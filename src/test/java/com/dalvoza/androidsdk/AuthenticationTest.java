/*
 * Drives sign-in end to end against the portal server that StandIns.start returns. The test starts
 * the SDK's login, builds the login screen from the recorded intent, posts the sign-in form to the
 * server by hand and feeds the redirect back to the web view's client. It then reads account
 * settings, the consumer disclosure and the user signature through the same delegate, logs out,
 * and signs in again with the saved access token. Each asynchronous call writes its result or its
 * error into an AtomicReference, which the test reads through StandIns.await before asserting.
 */
package com.dalvoza.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.dalvoza.androidsdk.delegates.DSAuthenticationDelegate;
import com.dalvoza.androidsdk.domain.AuthInfo;
import com.dalvoza.androidsdk.dsmodels.DSUser;
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException;
import com.dalvoza.androidsdk.listeners.DSAuthenticationListener;
import com.dalvoza.androidsdk.listeners.DSGetAccountSettingsListener;
import com.dalvoza.androidsdk.listeners.DSGetConsumerDisclosureListener;
import com.dalvoza.androidsdk.ui.activities.LoginActivity;
import com.dalvoza.esign.model.AccountSettingsInformation;
import com.dalvoza.esign.model.ConsumerDisclosure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import portal.aqua.StandIns;
import server.PortalServer;

/** S2: sign-in through the OAuth web screen and with tokens, the user's data, logout. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

    /**
     * One reference holds either the DSUser or the exception, so an instanceof assertion tells
     * success from failure, and String.valueOf of the reference as the message prints the
     * exception when it fails.
     */
    static DSAuthenticationListener into(AtomicReference<Object> result) {
        return new DSAuthenticationListener() {
            @Override public void onSuccess(DSUser user) { result.set(user); }
            @Override public void onError(DSAuthenticationException e) { result.set(e); }
        };
    }

    @Test
    public void signsInThroughTheWebScreenThenWithTokens() throws Exception {
        PortalServer portal = StandIns.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SdkSession.init(host, "aquaportal://signed-in", "secret");
        DSAuthenticationDelegate auth = DocuSign.getInstance().getAuthenticationDelegate();
        AtomicReference<Object> user = new AtomicReference<>();
        // Logs out first, with no callback, so the session checks below reflect only this test's
        // sign-in.
        auth.logout(host, false, null);

        auth.login(7, host, into(user));
        // Robolectric records the started intent instead of launching it, so the test builds
        // LoginActivity from that intent itself.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        WebView web = screen.findViewById(com.dalvoza.androidsdk.ui.R.id.ds_login_webview);
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The web view must have loaded the server's oauth/auth page, so the login screen is
        // pointed at portal.baseUrl.
        assertTrue(page.toString(), page.toString().startsWith(portal.baseUrl() + "oauth/auth"));

        // The user fills the stand-in's sign-in form; it redirects to the app's redirect URI.
        HttpURLConnection post = (HttpURLConnection) new URL(portal.baseUrl() + "oauth/auth").openConnection();
        // Redirects are not followed, so the Location header read below is the redirect itself
        // rather than the page it leads to.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream o = post.getOutputStream()) {
            // The redirect_uri comes from the loaded page's query and is URL-encoded again so it
            // survives inside the form body.
            o.write(("email=jane.signer%40example.com&password=Sign2026%21&redirect_uri="
                    + URLEncoder.encode(page.getQueryParameter("redirect_uri"), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String back = post.getHeaderField("Location");
        // Passing the redirect to shouldOverrideUrlLoading acts as the web view navigating there;
        // true means the client took the URL over instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
        assertTrue(String.valueOf(StandIns.await(user::get)), user.get() instanceof DSUser);
        assertEquals("jane.signer@example.com", ((DSUser) user.get()).getEmail());
        assertTrue(auth.isSessionActive(host));
        assertEquals("acc-1001", auth.getLoggedInUser(host).getAccountId());

        AtomicReference<Object> settings = new AtomicReference<>(), disclosure = new AtomicReference<>(), signature = new AtomicReference<>();
        auth.getAccountSettingsFromAPI(host, new DSGetAccountSettingsListener() {
            @Override public void onSuccess(AccountSettingsInformation s) { settings.set(s); }
            @Override public void onError(String m) { settings.set(m); }
        });
        assertEquals("true", ((AccountSettingsInformation) StandIns.await(settings::get)).allowOfflineSigning);
        auth.getConsumerDisclosureFromAPI(host, new DSGetConsumerDisclosureListener() {
            @Override public void onSuccess(ConsumerDisclosure d) { disclosure.set(d); }
            @Override public void onError(String m) { disclosure.set(m); }
        });
        assertEquals("Aqua Benefits", ((ConsumerDisclosure) StandIns.await(disclosure::get)).companyName);
        // getUserSignature reports through the same listener type as login, so its success value
        // is a DSUser too.
        auth.getUserSignature(into(signature), null);
        assertTrue(String.valueOf(StandIns.await(signature::get)), signature.get() instanceof DSUser);

        // The token is read before logout so the second login can reuse it.
        String token = AuthInfo.getAuthSession().getAccessToken();
        AtomicReference<Object> out = new AtomicReference<>();
        auth.logout(host, true, () -> out.set(true));
        StandIns.await(out::get);
        assertFalse(auth.isSessionActive(host));

        AtomicReference<Object> again = new AtomicReference<>();
        // Signs in again from the saved token with no login screen; the session must be active
        // afterwards.
        auth.login(token, null, 3600, host, into(again), null);
        assertEquals("Jane Signer", ((DSUser) StandIns.await(again::get)).getName());
        assertTrue(auth.isSessionActive(host));
    }
}
