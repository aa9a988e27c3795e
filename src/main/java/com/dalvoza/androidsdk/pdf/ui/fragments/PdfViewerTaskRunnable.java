package com.dalvoza.androidsdk.pdf.ui.fragments;


import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage;
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;

/**
 * Runnable that either scrolls the PDF viewer to a widget or runs an upload attempt,
 * depending on {@link #type}.
 */
public final class PdfViewerTaskRunnable implements Runnable {
  public final Object owner;
  public final Object item;
  public final Object callback;
  public final int position;
  /**
   * 0 is set by the fragment constructor and 1 by the Uploader constructor. run casts the untyped
   * fields according to this value, so they must hold the types that constructor stored.
   */
  public final int type;
  
  public PdfViewerTaskRunnable(DSMPdfViewerFragment owner, DSMPDFPage item, DSMPDFWidget callback, int position) {
    this.type = 0;
    this.owner = owner;
    this.item = item;
    this.callback = callback;
    this.position = position;
  }

  public PdfViewerTaskRunnable(Uploader owner, TransportContext item, int position, Runnable callback) {
    this.type = 1;
    this.owner = owner;
    this.item = item;
    this.callback = callback;
    this.position = position;
  }
  
  @Override
  public void run() {
    // Any other type value makes run do nothing.
    switch (this.type) {
      case 0: {
        DSMPdfViewerFragment.forwardScrollToRect((DSMPdfViewerFragment) this.owner, (DSMPDFPage) this.item, (DSMPDFWidget) this.callback, this.position);
        break;
      }
      case 1: {
        // For type 1, position carries the upload attempt number. The Uploader's own upload
        // cleans up the store under its guard, logs when the network is up (or schedules attempt
        // + 1 when it is not or the guard fails) and runs the callback last in every case.
        ((Uploader) this.owner).upload((TransportContext) this.item, this.position, (Runnable) this.callback);
        break;
      }
    }
  }
}
