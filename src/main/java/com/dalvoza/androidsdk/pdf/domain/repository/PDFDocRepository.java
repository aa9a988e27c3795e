/*
 * Suspending PDF document operations on a source File: populating pages under a document id,
 * exporting one page or the whole file, two forms of combining with a document, rotating chosen
 * pages into an output file, and text search on one page or on all pages. Each method follows
 * Kotlin's suspend calling form, taking a Continuation last and returning Object, which is either
 * the result or the marker that the call suspended.
 */
package com.dalvoza.androidsdk.pdf.domain.repository;

import kotlin.coroutines.Continuation;

import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc;
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage;
import com.dalvoza.androidsdk.pdf.domain.models.DSMPageRotation;

import java.io.File;
import java.util.List;

public interface PDFDocRepository {
  Object populatePages(File file, String documentId, Continuation continuation);

  Object export(File file, DSMPDFPage page, File outputFile, Continuation continuation);

  Object export(File file, File outputFile, Continuation continuation);

  Object combine(File file, DSMPDFDoc doc, Continuation continuation);

  Object combinePDFs(File file, DSMPDFDoc doc, Continuation continuation);

  Object rotate(File file, File outputFile, List<DSMPDFPage> pages, DSMPageRotation rotation, Continuation continuation);

  Object searchText(File file, int pageIndex, String query, Continuation continuation);

  Object searchText(File file, String query, Continuation continuation);
}
