/*
 * Suspending rotation of the content at a Uri, taking a Continuation last and returning Object.
 */
package com.dalvoza.androidsdk.pdf.domain.repository;

import kotlin.coroutines.Continuation;

import android.net.Uri;

import com.dalvoza.androidsdk.pdf.domain.models.DSMPageRotation;

public interface PDFPageRepository {
  Object rotate(Uri uri, DSMPageRotation rotation, Continuation continuation);
}
