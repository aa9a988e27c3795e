/*
 * Four PDF widget kinds, each constructed with a lowercase type-name string, plus a cached
 * EnumEntries list built once from values().
 */
package com.dalvoza.androidsdk.pdf.domain.models;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum DSMPDFWidgetType {
  TEXT("text"),
  IMAGE("image"),
  DROP_DOWN("dropdown"),
  HIGHLIGHT("highlight");

  private static final EnumEntries<DSMPDFWidgetType> ENTRIES = EnumEntriesKt.enumEntries(values());

  DSMPDFWidgetType(String typeName) {}

  public static EnumEntries<DSMPDFWidgetType> getEntries() {
    return ENTRIES;
  }
}
