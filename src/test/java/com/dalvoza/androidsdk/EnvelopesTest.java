/*
 * Walks one envelope through its local life cycle against the portal server. It composes a draft
 * with one PDF, one signer and one signature tab, finds it cached and sync-pending under a local
 * id, and syncs it to get the server's id. It then completes the envelope on the server, downloads
 * the signed document and deletes the cached copy. Between steps it checks the cached list under
 * several SyncStatus filters and the pending id list. Each listener stores either its value or its
 * exception in an AtomicReference, so an instanceof assertion with String.valueOf as its message
 * reports an unexpected error.
 */
package com.dalvoza.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalvoza.androidsdk.delegates.DSEnvelopeDelegate;
import com.dalvoza.androidsdk.dsmodels.DSDocument;
import com.dalvoza.androidsdk.dsmodels.DSEnvelope;
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient;
import com.dalvoza.androidsdk.dsmodels.DSRecipientType;
import com.dalvoza.androidsdk.dsmodels.DSTab;
import com.dalvoza.androidsdk.dsmodels.DSTabType;
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException;
import com.dalvoza.androidsdk.exceptions.DSException;
import com.dalvoza.androidsdk.listeners.DSComposeAndSendEnvelopeListener;
import com.dalvoza.androidsdk.listeners.DSDeleteCachedEnvelopeListener;
import com.dalvoza.androidsdk.listeners.DSDownloadCompletedEnvelopeListener;
import com.dalvoza.androidsdk.listeners.DSGetEnvelopeIdsListener;
import com.dalvoza.androidsdk.listeners.DSGetEnvelopeListener;
import com.dalvoza.androidsdk.listeners.DSGetEnvelopeListListener;
import com.dalvoza.androidsdk.listeners.DSSyncEnvelopeListener;
import com.dalvoza.androidsdk.util.DSListFilter;
import com.dalvoza.androidsdk.util.SyncStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import portal.aqua.StandIns;
import server.PortalServer;

/** S4: compose and send, list cached, sync pending, download the completed document, delete (docusignsdk.db). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PdfRendererStandIn.class, PdfRendererStandIn.Page.class})
public class EnvelopesTest {

    // Success stores the list and failure the exception in the same reference.
    static DSGetEnvelopeListListener list(AtomicReference<Object> into) {
        return new DSGetEnvelopeListListener() {
            @Override public void onSuccess(List<DSEnvelope> envelopes) { into.set(envelopes); }
            @Override public void onError(DSEnvelopeException e) { into.set(e); }
        };
    }

    // The cast is unchecked; if the reference holds an exception instead of a list, the loop
    // throws ClassCastException, which still fails the test.
    static boolean holds(Object envelopes, String id) {
        for (DSEnvelope e : (List<DSEnvelope>) envelopes) if (e.getEnvelopeId().equals(id)) return true;
        return false;
    }

    @Test
    public void composesSyncsDownloadsAndDeletes() throws Exception {
        PortalServer portal = StandIns.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Signs in through SdkSession before the envelope delegate is used.
        SdkSession.signIn(host);
        DSEnvelopeDelegate envelopes = DocuSign.getInstance().getEnvelopeDelegate();
        File pdf = new File(host.getCacheDir(), "statement.pdf");
        // The document's uri below is a file URI to this PDF in the cache directory.
        Files.write(pdf.toPath(), PortalServer.pdf("Annual statement", "Please sign"));
        // The tab ties to document "1" and recipient "1" by id, on page 1 at (100,600).
        DSEnvelope draft = new DSEnvelope.Builder().envelopeName("Annual statement")
                .document(new DSDocument.Builder().documentId("1").name("Annual statement").uri(pdf.toURI().toString()).build(true))
                .recipient(new DSEnvelopeRecipient.Builder().recipientId("1").signerName("Sam Payee").signerEmail("sam.payee@example.com")
                        .type(DSRecipientType.SIGNER).tab(new DSTab.Builder().documentId("1").recipientId("1").pageNumber(1)
                                .xPosition(100).yPosition(600).type(DSTabType.SIGNATURE, false).build()).build())
                .build();

        AtomicReference<Object> sent = new AtomicReference<>();
        envelopes.composeAndSendEnvelope(draft, new DSComposeAndSendEnvelopeListener() {
            @Override public void onSuccess(DSEnvelope e) { sent.set(e); }
            @Override public void onError(DSException e) { sent.set(e); }
        });
        assertTrue(String.valueOf(StandIns.await(sent::get)), sent.get() instanceof DSEnvelope);
        // This is the local id; sync later reports it together with the server id that replaces
        // it.
        String localId = ((DSEnvelope) sent.get()).getEnvelopeId();

        AtomicReference<Object> cached = new AtomicReference<>(), pending = new AtomicReference<>();
        // Filter (0,10) starts at the first cached envelope, and only PENDING ones are listed.
        envelopes.getCachedEnvelopeList(new DSListFilter(0, 10), Arrays.asList(SyncStatus.PENDING), list(cached));
        assertTrue(holds(StandIns.await(cached::get), localId));
        // A page that starts past the cached envelopes is empty, and loading stops there: nothing lands where a
        // device's main thread would die.
        AtomicReference<Object> pastEnd = new AtomicReference<>();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        // Posted work runs on this thread under Robolectric, so an exception thrown there is
        // caught here rather than lost. The old handler is put back before asserting so that a
        // failure cannot leave this one installed.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash.set(e));
        envelopes.getCachedEnvelopeList(new DSListFilter(5, 10), Arrays.asList(SyncStatus.PENDING), list(pastEnd));
        assertEquals(0, ((List<?>) StandIns.await(pastEnd::get)).size());
        // Runs whatever the list load posted after its callback, so a late crash reaches the
        // handler before it is removed.
        StandIns.idle();
        Thread.currentThread().setUncaughtExceptionHandler(before);
        assertNull(String.valueOf(crash.get()), crash.get());
        envelopes.getSyncPendingEnvelopeIdsList(new DSGetEnvelopeIdsListener() {
            @Override public void onComplete(List<String> ids) { pending.set(ids); }
            @Override public void onError(DSEnvelopeException e) { pending.set(e); }
        });
        assertTrue(((List<?>) StandIns.await(pending::get)).contains(localId));

        // Robolectric's default network is cellular EDGE, which the SDK rightly refuses to sync over; make it LTE.
        android.net.ConnectivityManager cm = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        org.robolectric.Shadows.shadowOf(cm.getNetworkInfo(cm.getActiveNetwork())).setSubType(android.telephony.TelephonyManager.NETWORK_TYPE_LTE);
        AtomicReference<Object> synced = new AtomicReference<>();
        envelopes.syncEnvelope(localId, new DSSyncEnvelopeListener() {
            // A success for another local id is stored as a marked string so the assertion below
            // fails and prints it.
            @Override public void onSuccess(String local, String server) { synced.set(local.equals(localId) ? server : "local id " + local); }
            @Override public void onError(DSException e, String local, Integer retries) { synced.set(e); }
        }, false);
        // Success is a String without the "local id" marker, and that string is the server's
        // envelope id.
        assertTrue(String.valueOf(StandIns.await(synced::get)), synced.get() instanceof String && !((String) synced.get()).startsWith("local id"));
        String serverId = (String) synced.get();
        // The server's copy must name the draft's signer in its first signers entry.
        assertEquals("Sam Payee", portal.esign.envelope(serverId).getAsJsonObject("recipients").getAsJsonArray("signers")
                .get(0).getAsJsonObject().get("name").getAsString());
        // The synced envelope is kept under the server's id as completed, and is no longer pending.
        AtomicReference<Object> completed = new AtomicReference<>(), stillPending = new AtomicReference<>(), fetched = new AtomicReference<>();
        // After sync the envelope shows under COMPLETED, found by its server id.
        envelopes.getCachedEnvelopeList(new DSListFilter(0, 10), Arrays.asList(SyncStatus.COMPLETED), list(completed));
        assertTrue(holds(StandIns.await(completed::get), serverId));
        envelopes.getSyncPendingEnvelopeIdsList(new DSGetEnvelopeIdsListener() {
            @Override public void onComplete(List<String> ids) { stillPending.set(ids); }
            @Override public void onError(DSEnvelopeException e) { stillPending.set(e); }
        });
        assertFalse(((List<?>) StandIns.await(stillPending::get)).contains(localId));
        // Fetching by the server id must return the document name given in the draft.
        envelopes.getEnvelope(serverId, new DSGetEnvelopeListener() {
            @Override public void onSuccess(DSEnvelope e) { fetched.set(e); }
            @Override public void onError(DSEnvelopeException e) { fetched.set(e); }
        });
        assertTrue(String.valueOf(StandIns.await(fetched::get)), fetched.get() instanceof DSEnvelope);
        assertEquals("Annual statement", ((DSEnvelope) fetched.get()).getDocuments().get(0).getName());

        // The recipient signs on the e-sign side (the signing page's Finish), then the sender downloads.
        new URL(portal.baseUrl() + "signing/" + serverId + "/event/signing_complete?return=https%3A%2F%2Fexample.com%2F").openStream().close();
        AtomicReference<Object> file = new AtomicReference<>();
        envelopes.downloadCompletedEnvelopeDocument(serverId, new DSDownloadCompletedEnvelopeListener() {
            @Override public void onSuccess(String id, String path) { file.set(path); }
            @Override public void onError(DSEnvelopeException e) { file.set(e); }
        });
        assertTrue(String.valueOf(StandIns.await(file::get)), file.get() instanceof String);
        // ISO-8859-1 maps each byte to one char, so the first four chars are the file's leading
        // bytes, which must be the PDF header.
        assertTrue(new String(Files.readAllBytes(new File((String) file.get()).toPath()), "ISO-8859-1").startsWith("%PDF"));

        AtomicReference<Object> deleted = new AtomicReference<>(), after = new AtomicReference<>();
        envelopes.deleteCachedEnvelope(serverId, new DSDeleteCachedEnvelopeListener() {
            @Override public void onSuccess(String id) { deleted.set(id); }
            @Override public void onError(DSEnvelopeException e) { deleted.set(e); }
        });
        // Delete reports the server id it removed.
        assertEquals(serverId, StandIns.await(deleted::get));
        // All SyncStatus values are listed, so the envelope's absence cannot come from the filter.
        envelopes.getCachedEnvelopeList(new DSListFilter(0, 10), Arrays.asList(SyncStatus.values()), list(after));
        assertFalse(holds(StandIns.await(after::get), serverId));
    }
}
