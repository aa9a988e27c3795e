package com.dalvoza.androidsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import androidx.fragment.app.FragmentActivity;

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException;
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocExportListener;
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc;
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage;
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment;
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFTextWidget;
import com.dalvoza.androidsdk.util.DSMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import kotlinx.coroutines.Dispatchers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.PortalServer;

/** S6: a caller shows a PDF with a text widget in the SDK's viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PdfRendererStandIn.class, PdfRendererStandIn.Page.class})
public class PdfViewerTest {

    @Test
    public void rendersTheDocumentsPagesAndWidgets() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        portal.aqua.StandIns.start();
        DocuSign.init(host, "ik-aqua", DSMode.DEBUG);
        File file = new File(host.getCacheDir(), "consent.pdf");
        Files.write(file.toPath(), PortalServer.pdf("Enrolment consent", "Signer: Jane Signer"));
        DSMPdfViewerFragment viewer = new DSMPdfViewerFragment();
        // commitNow attaches the fragment synchronously, so its views exist before render is
        // called.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, viewer).commitNow();

        DSMPDFDoc doc = new DSMPDFDoc.Builder(file).build();
        DSMPDFPage page = doc.getPage(0);
        DSMPDFTextWidget name = new DSMPDFTextWidget(doc, new Rect(50, 60, 250, 90), page);
        name.setId("full-name");
        page.addWidget(name);
        List<DSMPDFPage> rendered = new ArrayList<>();
        // The viewer hands each page it finishes to rendered::add, so the list records which pages
        // came back and in what order.
        viewer.render(doc, rendered::add);
        // idleMainLooper runs what is already queued; idleFor then advances the clock 300 ms so
        // that delayed posts also run.
        ShadowLooper.idleMainLooper();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        assertEquals(1, viewer.getPDFViewer().getAdapter().getItemCount());
        assertFalse(rendered.isEmpty());
        assertEquals(0, rendered.get(0).getPageIndex());
        // The view is checked for null first, so a missing view fails the assertion instead of
        // throwing.
        assertTrue(name.getTextWidgetView() != null && name.getTextWidgetView().isShown());
    }

    @Test
    public void aHiddenTextFieldKeepsWhatTheSignerTyped() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DSMPdfViewerFragment viewer = viewer(host);
        DSMPDFDoc doc = new DSMPDFDoc.Builder(pdf(host, "consent.pdf", "612 792")).build();
        DSMPDFPage page = doc.getPage(0);
        DSMPDFTextWidget name = new DSMPDFTextWidget(doc, new Rect(50, 60, 250, 90), page);
        name.setId("full-name");
        page.addWidget(name);
        show(viewer, doc);

        // The text is typed straight into the view; the assertion then reads it back through
        // getTextContent after hideWidget has run.
        name.getTextWidgetView().setText("Jane Signer");
        viewer.hideWidget(name);

        assertEquals("Jane Signer", name.getTextContent());
    }

    @Test
    public void showsAPageNarrowerThan240Points() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DSMPdfViewerFragment viewer = viewer(host);
        // A wallet-card page, 3.5 by 2 inches.
        DSMPDFDoc doc = new DSMPDFDoc.Builder(pdf(host, "card.pdf", "252 144")).build();

        assertFalse(show(viewer, doc).isEmpty());
        assertEquals(1, viewer.getPDFViewer().getAdapter().getItemCount());
    }

    private static DSMPdfViewerFragment viewer(FragmentActivity host) throws Exception {
        portal.aqua.StandIns.start();
        DocuSign.init(host, "ik-aqua", DSMode.DEBUG);
        DSMPdfViewerFragment viewer = new DSMPdfViewerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, viewer).commitNow();
        return viewer;
    }

    /** The stand-in's one-page PDF with the given MediaBox width and height in points. */
    private static File pdf(FragmentActivity host, String name, String size) throws Exception {
        File file = new File(host.getCacheDir(), name);
        // The bytes go through ISO-8859-1 both ways so every byte survives the string replace; if
        // the exact text "[0 0 612 792]" is absent, the file is written unchanged.
        String pdf = new String(PortalServer.pdf("Enrolment consent", "Signer: Jane Signer"), "ISO-8859-1");
        Files.write(file.toPath(), pdf.replace("[0 0 612 792]", "[0 0 " + size + "]").getBytes("ISO-8859-1"));
        return file;
    }

    // Renders the document, lets the main looper run as in the first test, and returns the pages
    // the viewer reported.
    private static List<DSMPDFPage> show(DSMPdfViewerFragment viewer, DSMPDFDoc doc) {
        List<DSMPDFPage> rendered = new ArrayList<>();
        viewer.render(doc, rendered::add);
        ShadowLooper.idleMainLooper();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return rendered;
    }

    @Test
    public void exportingAPageReplacesWhatTheOutputFileHeld() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        viewer(host);
        DSMPDFDoc doc = new DSMPDFDoc.Builder(pdf(host, "consent.pdf", "612 792")).build();
        DSMPDFPage page = doc.getPage(0);
        File out = new File(host.getCacheDir(), "page-export.png");
        // The file is pre-filled with content of a different length, so an export that appended to
        // it, or wrote only part of it, would fail the byte comparison below.
        Files.write(out.toPath(), "an earlier export".getBytes("UTF-8"));
        CountDownLatch done = new CountDownLatch(1);
        // Dispatchers.getUnconfined runs the export's coroutine on the calling thread until it
        // first suspends. onError does not count down, so a failed export shows up as the
        // 10-second await returning false.
        doc.export(page, out, new DSMPDFDocExportListener() {
            @Override public void onComplete(boolean success) { done.countDown(); }
            @Override public void onError(DSMPDFException exception) { }
        }, Dispatchers.getUnconfined());

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The output must match the file behind the page's URI byte for byte, which leaves no
        // trace of the earlier export.
        assertArrayEquals(Files.readAllBytes(new File(page.getUri().getPath()).toPath()), Files.readAllBytes(out.toPath()));
    }
}
