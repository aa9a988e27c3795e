/*
 * Composes an envelope whose only signer is the signed-in user, then signs it offline through the
 * SDK's signing delegate. The test builds OfflineSigningActivity from the recorded intent, picks
 * the first signer row, and draws and adopts a signature with drawAndAdopt from the drawing test.
 * It then expects the listener to receive the envelope id, the signing screen to start
 * PostSigningActivity, and the id to be among those pending sync.
 */
package com.dalvoza.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.androidsdk.dsmodels.DSDocument;
import com.dalvoza.androidsdk.dsmodels.DSEnvelope;
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient;
import com.dalvoza.androidsdk.dsmodels.DSRecipientType;
import com.dalvoza.androidsdk.dsmodels.DSTab;
import com.dalvoza.androidsdk.dsmodels.DSTabType;
import com.dalvoza.androidsdk.dsmodels.DSUser;
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException;
import com.dalvoza.androidsdk.exceptions.DSException;
import com.dalvoza.androidsdk.exceptions.DSSigningException;
import com.dalvoza.androidsdk.listeners.DSComposeAndSendEnvelopeListener;
import com.dalvoza.androidsdk.listeners.DSGetEnvelopeIdsListener;
import com.dalvoza.androidsdk.listeners.DSOfflineSigningListener;
import com.dalvoza.androidsdk.offline.ui.activities.OfflineSigningActivity;
import com.dalvoza.androidsdk.ui.R;
import com.dalvoza.androidsdk.ui.activities.PostSigningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import portal.aqua.StandIns;
import server.PortalServer;

/** Offline signing (S3's offline use ends here): the user signs a cached envelope; it is queued for sync. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PdfRendererStandIn.class, PdfRendererStandIn.Page.class})
public class OfflineSigningTest {

    @Test
    public void signerDrawsAndTheEnvelopeIsQueuedForSync() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The signer's name and email are taken from this user, so the signer on the draft is the
        // one who is signed in.
        DSUser me = SdkSession.signIn(host);
        File pdf = new File(host.getCacheDir(), "consent.pdf");
        Files.write(pdf.toPath(), PortalServer.pdf("Enrolment consent"));
        DSEnvelope draft = new DSEnvelope.Builder().envelopeName("Enrolment consent")
                .document(new DSDocument.Builder().documentId("1").name("Enrolment consent").uri(pdf.toURI().toString()).build(true))
                .recipient(new DSEnvelopeRecipient.Builder().recipientId("1").signerName(me.getName()).signerEmail(me.getEmail())
                        .type(DSRecipientType.SIGNER).tab(new DSTab.Builder().documentId("1").recipientId("1").pageNumber(1)
                                .xPosition(100).yPosition(600).type(DSTabType.SIGNATURE, false).build()).build())
                .build();
        AtomicReference<Object> sent = new AtomicReference<>(), outcome = new AtomicReference<>(), pending = new AtomicReference<>();
        // The envelope is only composed here, not synced, and the test expects its id in the
        // pending list at the end.
        DocuSign.getInstance().getEnvelopeDelegate().composeAndSendEnvelope(draft, new DSComposeAndSendEnvelopeListener() {
            @Override public void onSuccess(DSEnvelope e) { sent.set(e.getEnvelopeId()); }
            @Override public void onError(DSException e) { sent.set(e); }
        });
        // String.valueOf turns an error into its text, so a failed compose surfaces as a wrong id
        // in the assertions below.
        String id = String.valueOf(StandIns.await(sent::get));

        DocuSign.getInstance().getSigningDelegate().signOffline(host, id, new DSOfflineSigningListener() {
            @Override public void onSuccess(String envelopeId) { outcome.set(envelopeId); }
            @Override public void onCancel(String envelopeId) { outcome.set("cancel"); }
            @Override public void onError(DSSigningException e) { outcome.set(e); }
        });
        Intent start = shadowOf(host).getNextStartedActivity();
        assertEquals(OfflineSigningActivity.class.getName(), start.getComponent().getClassName());
        Activity signing = Robolectric.buildActivity(OfflineSigningActivity.class, start).setup().get();
        signFirstSigner(signing);

        // onCancel stores "cancel" and onError the exception, so only a successful signing equals
        // the envelope id.
        assertEquals(id, StandIns.await(outcome::get));
        // The next activity started from the signing screen, not from host, must be
        // PostSigningActivity.
        assertEquals(PostSigningActivity.class.getName(),
                StandIns.await(() -> shadowOf(signing).getNextStartedActivity()).getComponent().getClassName());
        DocuSign.getInstance().getEnvelopeDelegate().getSyncPendingEnvelopeIdsList(new DSGetEnvelopeIdsListener() {
            @Override public void onComplete(List<String> ids) { pending.set(ids); }
            @Override public void onError(DSEnvelopeException e) { pending.set(e); }
        });
        assertTrue(((List<?>) StandIns.await(pending::get)).contains(id));
    }

    /** On the offline signing screen: the first signer's row, then a drawn and adopted signature. */
    static void signFirstSigner(Activity signing) {
        // The lambda idles the main looper for 20 ms per call and returns the recycler only once
        // it holds a row, null otherwise.
        RecyclerView signers = StandIns.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView r = signing.findViewById(R.id.ds_offline_signing_signers_recycler_view);
            return r != null && r.getChildCount() > 0 ? r : null;
        });
        // Tapping the first row's item layout opens the drawing screen, whose intent the next line
        // takes from the signing activity.
        signers.getChildAt(0).findViewById(R.id.ds_template_recipient_item_layout).performClick();
        // The black pen button is tapped before the stroke; drawAndAdopt also asserts that adopt
        // is enabled and clicks it.
        DrawSignatureTest.drawAndAdopt(StandIns.await(() -> shadowOf(signing).getNextStartedActivity()), R.id.black_button);
    }
}
