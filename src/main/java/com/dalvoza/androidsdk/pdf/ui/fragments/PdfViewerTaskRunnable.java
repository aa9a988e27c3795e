package com.dalvoza.androidsdk.pdf.ui.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage;
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.Objects;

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
        Uploader uploader = (Uploader) this.owner;
        TransportContext transportContext = (TransportContext) this.item;
        // For type 1, position carries the upload attempt number.
        int attemptNumber = (int) this.position;
        Runnable callback = (Runnable) this.callback;
        SynchronizationGuard guard = uploader.guard;
        try {
          EventStore eventStore = uploader.eventStore;
          // Throws NullPointerException before the guard is entered if there is no event store.
          Objects.requireNonNull(eventStore);
          guard.runCriticalSection(
              new com.google.android.datatransport.runtime.scheduling.jobscheduling.a_2(
                  0, eventStore));
          NetworkInfo networkInfo =
              ((ConnectivityManager)
                  uploader.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                  .getActiveNetworkInfo();
          // A null NetworkInfo is handled the same as a disconnected network.
          if (networkInfo != null && networkInfo.isConnected()) {
            uploader.logAndUpdateState(transportContext, attemptNumber);
          } else {
            guard.runCriticalSection(new com.google.android.datatransport.runtime.scheduling.jobscheduling.b_2(uploader, transportContext, attemptNumber));
          }
        } catch (SynchronizationException e) {
          // If the guard fails, the upload is rescheduled with the next attempt number. For
          // example, attempt 2 is scheduled again as attempt 3.
          WorkScheduler workScheduler = uploader.workScheduler;
          workScheduler.schedule(transportContext, attemptNumber + 1);
        } finally {
          // Runs in finally, so the callback fires after success, after a reschedule, and even
          // when another exception propagates.
          callback.run();
        }
        break;
      }
    }
  }
}
