/*
 * Three page-fitting modes, whole page, width or height, also exposed through a cached EnumEntries
 * list.
 */
package com.dalvoza.androidsdk.pdf.domain.models;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum DSMPageViewMode {
  FIT_PAGE,
  FIT_WIDTH,
  FIT_HEIGHT;

  private static final EnumEntries<DSMPageViewMode> ENTRIES = EnumEntriesKt.enumEntries(values());

  public static EnumEntries<DSMPageViewMode> getEntries() {
    return ENTRIES;
  }
}
