package com.dalvoza.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.androidsdk.dsmodels.DSEnvelope;
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaults;
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaultsUniqueRecipientSelectorType;
import com.dalvoza.androidsdk.dsmodels.DSRecipientDefault;
import com.dalvoza.androidsdk.dsmodels.DSUser;
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException;
import com.dalvoza.androidsdk.listeners.DSGetCachedEnvelopeListener;
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateWithPhotoListener;
import com.dalvoza.androidsdk.listeners.DSOnlineUseTemplateListener;
import com.dalvoza.androidsdk.ui.R;
import com.dalvoza.androidsdk.ui.activities.OnlineSigningActivity;
import com.dalvoza.androidsdk.ui.activities.PostSigningActivity;
import com.dalvoza.androidsdk.ui.activities.UseOfflineEnvelopeActivity;
import com.dalvoza.androidsdk.ui.activities.UseOnlineEnvelopeActivity;
import com.google.gson.JsonObject;

import com.dalvoza.androidsdk.delegates.DSTemplateDelegate;
import com.dalvoza.androidsdk.dsmodels.DSTemplate;
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition;
import com.dalvoza.androidsdk.dsmodels.DSTemplates;
import com.dalvoza.androidsdk.dsmodels.DSTemplatesFilter;
import com.dalvoza.androidsdk.exceptions.DSTemplateException;
import com.dalvoza.androidsdk.listeners.DSCacheTemplateListener;
import com.dalvoza.androidsdk.listeners.DSGetCachedTemplateListener;
import com.dalvoza.androidsdk.listeners.DSTemplateListListener;
import com.dalvoza.androidsdk.listeners.DSTemplateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import portal.aqua.StandIns;

/** S3: list, get, cache, retrieve and remove the account's templates; use one online and offline. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PdfRendererStandIn.class, PdfRendererStandIn.Page.class})
public class TemplatesTest {

    // Completion and error go into the same reference, and await tells them apart by type.
    static DSTemplateListener definition(AtomicReference<Object> into) {
        return new DSTemplateListener() {
            @Override public void onComplete(DSTemplateDefinition t) { into.set(t); }
            @Override public void onError(DSTemplateException e) { into.set(e); }
        };
    }

    // The unchecked cast holds because type.isInstance has just been asserted.
    @SuppressWarnings("unchecked")
    static <T> T await(AtomicReference<Object> ref, Class<T> type) {
        Object v = StandIns.await(ref::get);
        // On failure the message is the value received, for example the text of a
        // DSTemplateException.
        assertTrue(String.valueOf(v), type.isInstance(v));
        return (T) v;
    }

    /** The account's settings allow offline use (kept as the SDK's sign-in screen does); then the template is cached. */
    static void cache(Activity host, DSTemplateDelegate templates, String templateId) throws Exception {
        AtomicReference<Object> settings = new AtomicReference<>();
        // Reads the account settings from the API, first into the reference, so their arrival can
        // be awaited.
        DocuSign.getInstance().getAuthenticationDelegate().getAccountSettingsFromAPI(host, new com.dalvoza.androidsdk.listeners.DSGetAccountSettingsListener() {
            @Override public void onSuccess(com.dalvoza.esign.model.AccountSettingsInformation s) { settings.set(s); }
            @Override public void onError(String m) { settings.set(m); }
        });
        // await blocks until the settings arrive or fails on an error message, so cacheTemplate
        // below starts only after the settings have been stored in shared preferences.
        new com.dalvoza.androidsdk.core.util.DSISharedPreferences(host).storeAccountSettingsValues(
                await(settings, com.dalvoza.esign.model.AccountSettingsInformation.class));
        AtomicReference<Object> cached = new AtomicReference<>();
        templates.cacheTemplate(templateId, new DSCacheTemplateListener() {
            @Override public void onStart() {}
            @Override public void onComplete(DSTemplate t) { cached.set(t); }
            @Override public void onError(DSTemplateException e) { cached.set(e); }
        });
        // The returned DSTemplate is not used; this only waits for completion and fails if an
        // error arrives instead.
        await(cached, DSTemplate.class);
    }

    /** What a caller fills in: the template's "Signer" role is the signed-in user, with its own subject. */
    static DSEnvelopeDefaults forMe(DSUser me) {
        // ROLE_NAME makes the default apply to the template recipient whose role name is "Signer".
        // Every other field is null, and the subject is "Consent of " followed by the user's name,
        // which the tests compare against later.
        return new DSEnvelopeDefaults(java.util.Collections.singletonList(new DSRecipientDefault(me.getEmail(), me.getName(), null, null, null,
                "Signer", DSEnvelopeDefaultsUniqueRecipientSelectorType.ROLE_NAME)), "Consent of " + me.getName(), null, null, null, null);
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each round advances the main looper 20 ms of simulated time and asks the shadow of from
        // for its next started activity, which stays null until one has been started.
        Intent i = StandIns.await(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); return shadowOf(from).getNextStartedActivity(); });
        // Checks that the intent targets the expected class before an activity is built from it.
        assertEquals(type.getName(), i.getComponent().getClassName());
        // setup takes the new activity through its lifecycle up to resumed and visible, using the
        // intent it was started with.
        return Robolectric.buildActivity(type, i).setup().get();
    }

    @Test
    public void usesATemplateOnlineAndSignsTheNewEnvelope() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DSUser me = SdkSession.signIn(host);
        AtomicReference<Object> done = new AtomicReference<>();
        // done records only the final outcome: the envelope id on completion, the exception on an
        // error and "cancel" on a cancel.
        new DSTemplateDelegate().useTemplateOnline(host, "tpl-consent", forMe(me), new DSOnlineUseTemplateListener() {
            @Override public void onStart(String envelopeId) {}
            @Override public void onRecipientSigningSuccess(String envelopeId, String recipientId) {}
            @Override public void onRecipientSigningError(String envelopeId, String recipientId, DSTemplateException e) { done.set(e); }
            @Override public void onComplete(String envelopeId, boolean onlySent) { done.set(envelopeId); }
            @Override public void onCancel(String envelopeId, String recipientId) { done.set("cancel"); }
            @Override public void onError(String templateId, DSTemplateException e) { done.set(e); }
        });
        Activity screen = next(host, UseOnlineEnvelopeActivity.class);
        // Clicking the bottom toolbar action is what starts the signing screen checked for next.
        screen.findViewById(R.id.bottom_toolbar_action).performClick();
        Activity signing = next(screen, OnlineSigningActivity.class);
        // Waits until the signing screen has a web view that has loaded a URL, advancing the
        // looper 20 ms each round.
        WebView web = StandIns.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View v = signing.findViewById(R.id.ds_online_signing_web_view);
            return v != null && shadowOf((WebView) v).getLastLoadedUrl() != null ? (WebView) v : null;
        });
        // CaptiveSigningTest.finish completes the signing inside that web view.
        assertTrue(CaptiveSigningTest.finish(StandIns.start(), web));

        JsonObject made = StandIns.start().esign.envelope(await(done, String.class));
        assertEquals("Consent of " + me.getName(), made.get("emailSubject").getAsString());
        JsonObject signer = made.getAsJsonObject("recipients").getAsJsonArray("signers").get(0).getAsJsonObject();
        assertEquals(me.getEmail(), signer.get("email").getAsString());
        assertEquals("completed", made.get("status").getAsString());
    }

    // Covers the whole offline path: cache the template, use it with a photo, sign, close the
    // post-signing screen, read the envelope back locally, then sync it.
    @Test
    public void usesACachedTemplateOfflineWithPhotoAndSyncsTheSignedEnvelope() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the data directory with 1 << 20 = 1,048,576 blocks, of which 1 << 19 = 524,288
        // are free and available.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        DSUser me = SdkSession.signIn(host);
        DSTemplateDelegate templates = new DSTemplateDelegate();
        // The template is cached first because this test then uses it offline.
        cache(host, templates, "tpl-consent");
        // Sign with photo is on and the host takes the photo itself: it answers with a PNG it wrote.
        com.dalvoza.androidsdk.core.util.DSISharedPreferences prefs = new com.dalvoza.androidsdk.core.util.DSISharedPreferences(host);
        prefs.setEnableSignWithPhotoOfflineSigning(true);
        prefs.setHandleSignWithPhotoCapture(true);
        java.io.File photo = new java.io.File(host.getCacheDir(), "signer.png");
        // A 4 by 4 RGB image written as a PNG by the JVM's ImageIO gives the SDK a real image file
        // to read.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        AtomicReference<Object> done = new AtomicReference<>(), synced = new AtomicReference<>();
        templates.useTemplateOfflineWithPhoto(host, "tpl-consent", forMe(me), new DSOfflineUseTemplateWithPhotoListener() {
            @Override public void onComplete(String envelopeId) { done.set(envelopeId); }
            @Override public void onCancel(String templateId, String envelopeId) { done.set("cancel"); }
            // Answers the capture request at once with the path of the written file instead of
            // opening a camera.
            @Override public void onCapturePhotoStart(com.dalvoza.androidsdk.listeners.DSCapturePhotoListener l) { l.onPhotoCaptured(photo.getPath()); }
            @Override public void onError(DSTemplateException e) { done.set(e); }
        });
        Activity screen = next(host, UseOfflineEnvelopeActivity.class);
        // Runs queued main-thread work each round until the action button is enabled, and only
        // then clicks it.
        StandIns.await(() -> { ShadowLooper.idleMainLooper(); return screen.findViewById(R.id.bottom_toolbar_action).isEnabled() ? true : null; });
        screen.findViewById(R.id.bottom_toolbar_action).performClick();
        Activity signing = next(screen, com.dalvoza.androidsdk.offline.ui.activities.OfflineSigningActivity.class);
        OfflineSigningTest.signFirstSigner(signing);
        // The id from onComplete is the envelope's local id, which is used for the cache lookup
        // and the sync below.
        String id = await(done, String.class);
        Activity post = next(signing, PostSigningActivity.class);
        StandIns.await(() -> { ShadowLooper.idleMainLooper(); return ((android.widget.TextView) post.findViewById(R.id.action_text)).length() > 0 ? true : null; }); // Done acts once the envelope shows
        // clickMenuItem returns true when the Done item was handled, and the screen must then be
        // finishing.
        assertTrue(shadowOf(post).clickMenuItem(R.id.action_done));
        assertTrue(post.isFinishing());

        AtomicReference<Object> local = new AtomicReference<>();
        DocuSign.getInstance().getEnvelopeDelegate().getCachedEnvelope(id, false, new DSGetCachedEnvelopeListener() {
            @Override public void onComplete(DSEnvelope e) { local.set(e); }
            @Override public void onError(DSEnvelopeException e) { local.set(e); }
        });
        DSEnvelope queued = await(local, DSEnvelope.class);
        assertEquals("Consent of " + me.getName(), queued.getEmailSubject());
        assertEquals(me.getEmail(), queued.getRecipients().get(0).getEmail());
        // The photo that the host supplied is attached to the first recipient.
        assertNotNull(queued.getRecipients().get(0).getSignWithPhotoImage());

        // Synced (over LTE, as EnvelopesTest), the envelope reaches the e-sign side with the signer's photo.
        android.net.ConnectivityManager cm = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        // Changes only the subtype of the active network's info; the connection itself stays as
        // Robolectric reports it.
        shadowOf(cm.getNetworkInfo(cm.getActiveNetwork())).setSubType(android.telephony.TelephonyManager.NETWORK_TYPE_LTE);
        DocuSign.getInstance().getEnvelopeDelegate().syncEnvelope(id, new com.dalvoza.androidsdk.listeners.DSSyncEnvelopeListener() {
            // onSuccess supplies the server's envelope id, which keys the documents checked below;
            // on error the exception is stored instead, so the assertion message shows it.
            @Override public void onSuccess(String localId, String server) { synced.set(server); }
            @Override public void onError(com.dalvoza.androidsdk.exceptions.DSException e, String localId, Integer retries) { synced.set(e); }
        }, false);
        // The awaited value becomes the message; the instanceof check then tells a server id apart
        // from an exception.
        assertTrue(String.valueOf(StandIns.await(synced::get)), synced.get() instanceof String);
        assertNotNull(StandIns.start().esign.documents.get(synced.get() + "/photo-" + queued.getRecipients().get(0).getRecipientId()));
        assertNotNull(StandIns.start().esign.documents.get(synced.get() + "/tab-" + queued.getRecipients().get(0).getTabs().get(0).getTabId())); // the signature
    }

    @Test
    public void listsGetsCachesAndRemovesTemplates() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        SdkSession.signIn(host);
        DSTemplateDelegate templates = new DSTemplateDelegate();

        AtomicReference<Object> list = new AtomicReference<>();
        templates.getTemplates(new DSTemplatesFilter(10, null, null, 0), new DSTemplateListListener() {
            @Override public void onStart() {}
            @Override public void onComplete(DSTemplates t) { list.set(t); }
            @Override public void onError(DSTemplateException e) { list.set(e); }
        });
        DSTemplates all = await(list, DSTemplates.class);
        assertEquals(2, all.getTotalTemplatesSize());
        DSTemplate first = all.getTemplates().get(0);
        assertEquals("Beneficiary designation", first.getTemplateName()); // by name, as the SDK asks

        AtomicReference<Object> one = new AtomicReference<>();
        // The template fetched by its id must carry the same name as its entry in the list.
        templates.getTemplate(first.getTemplateId(), null, definition(one));
        assertEquals(first.getTemplateName(), await(one, DSTemplateDefinition.class).getName());

        cache(host, templates, first.getTemplateId());
        AtomicReference<Object> retrieved = new AtomicReference<>();
        templates.retrieveCachedTemplate(first.getTemplateId(), new DSGetCachedTemplateListener() {
            @Override public void onComplete(DSTemplateDefinition t) { retrieved.set(t); }
            @Override public void onError(DSTemplateException e) { retrieved.set(e); }
        });
        DSTemplateDefinition local = await(retrieved, DSTemplateDefinition.class);
        // The cached copy is read back under the same id it was cached with.
        assertEquals(first.getTemplateId(), local.getTemplateId());
        AtomicReference<Object> updated = new AtomicReference<>();
        templates.updateCachedTemplate(first.getTemplateId(), new com.dalvoza.androidsdk.listeners.DSUpdateCachedTemplateListener() {
            // Only the isUpdated flag is recorded, or the exception.
            @Override public void onComplete(DSTemplate t, boolean isUpdated) { updated.set(isUpdated); }
            @Override public void onError(DSTemplateException e) { updated.set(e); }
        });
        assertEquals(false, StandIns.await(updated::get)); // unchanged since it was cached (same lastModified)

        AtomicReference<Object> removed = new AtomicReference<>();
        // The value removeCachedTemplate reports is stored directly and must equal true.
        templates.removeCachedTemplate(local, removed::set);
        assertEquals(true, StandIns.await(removed::get));
        AtomicReference<Object> gone = new AtomicReference<>();
        templates.retrieveCachedTemplate(first.getTemplateId(), new DSGetCachedTemplateListener() {
            // A null result is turned into "none" so that the reference holds a non-null value the
            // assertion can match.
            @Override public void onComplete(DSTemplateDefinition t) { gone.set(t == null ? "none" : t); }
            @Override public void onError(DSTemplateException e) { gone.set(e); }
        });
        assertEquals("none", StandIns.await(gone::get)); // an uncached id completes with null
    }
}
