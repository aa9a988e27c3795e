/*
 * Checks that captive signing started by SigningUtil.sign opens CaptiveSigningActivity on the
 * envelope's signing URL and closes once the signing page reports completion. The test fetches
 * that page from the portal server and builds the completion URL from its Finish script. It then
 * asks the server where that URL redirects and hands the redirect to the web view's client, after
 * which the server must hold the envelope as completed.
 */
package com.dalvoza.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.dalvoza.androidsdk.ui.activities.CaptiveSigningActivity;
import com.dalvoza.androidsdk.ui.fragments.OnlineSigningFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import portal.aqua.StandIns;
import portal.aqua.utils.signing.SigningUtil;
import server.PortalServer;

/** S1: captive signing as the app starts it, through the e-sign stand-in's signing page. */
@RunWith(RobolectricTestRunner.class)
public class CaptiveSigningTest {

    /**
     * With follow true it returns the response body as UTF-8; with follow false it returns only
     * the Location header, without reading the body.
     */
    static String get(String url, boolean follow) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(follow);
        if (!follow) return c.getHeaderField("Location");
        try (java.io.InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), "UTF-8"); }
    }

    /** The page's Finish button: its target comes from the page the stand-in serves; the app sees where it returns. */
    static boolean finish(PortalServer portal, WebView web) throws Exception {
        // Captures the text before and after the page's '+ev+' placeholder, so an event name can
        // be put in between as the Finish button would.
        Matcher go = Pattern.compile("location.href='([^']+)'\\+ev\\+'([^']+)'").matcher(get(shadowOf(web).getLastLoadedUrl(), true));
        assertTrue(go.find());
        // Drops group 1's first character before appending it to baseUrl, which other calls extend
        // with bare paths such as signing/; the redirect is then read unfollowed.
        String back = get(portal.baseUrl() + go.group(1).substring(1) + "signing_complete" + go.group(2), false);
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back);
    }

    @Test
    public void signingPageFinishReturnsToTheApp() throws Exception {
        PortalServer portal = StandIns.start();
        String signingUrl = portal.esign.signingUrl("ENV-S1", "https://portal-api.example/api/");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        SigningUtil.sign(host, signingUrl, "ENV-S1");

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CaptiveSigningActivity.class.getName(), started.getComponent().getClassName());
        FragmentActivity signing = Robolectric.buildActivity(CaptiveSigningActivity.class, started).setup().get();
        // Idling the main looper runs the pending fragment work so OnlineSigningFragment can be
        // found by its tag.
        ShadowLooper.idleMainLooper();
        OnlineSigningFragment page = (OnlineSigningFragment) signing.getSupportFragmentManager().findFragmentByTag(OnlineSigningFragment.TAG);
        WebView web = page.getView().findViewById(com.dalvoza.androidsdk.ui.R.id.ds_online_signing_web_view);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(signingUrl));

        assertTrue(finish(portal, web));

        // Accepting the return URL must both finish the activity and leave the server's envelope
        // status at completed.
        assertTrue(signing.isFinishing());
        assertEquals("completed", portal.esign.envelope("ENV-S1").get("status").getAsString());
    }
}
