/*
 * Declares clearing the disk cache as a Kotlin suspend-style call taking a Continuation.
 */
package com.dalvoza.androidsdk.pdf.ui.repository;

import androidx.annotation.NonNull;

import kotlin.coroutines.Continuation;

public interface PDFViewerRepository {
  Object clearDiskCache(@NonNull Continuation continuation);  
}
