/*
 * Two PDF view modes, display and print preview, with a cached EnumEntries list for Kotlin-style
 * enumeration.
 */
package com.dalvoza.androidsdk.pdf.domain.models;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum DSMPDFViewMode {
  DISPLAY,

  PRINT_PREVIEW;

  private static final EnumEntries<DSMPDFViewMode> ENTRIES = EnumEntriesKt.enumEntries(values());

  public static EnumEntries<DSMPDFViewMode> getEntries() {
    return ENTRIES;
  }
}
