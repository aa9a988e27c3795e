package com.dalvoza.androidsdk.pdf.domain.models;

import app.enums.OnlineSigningStyleEntries;

import com.bumptech.glide.c_2;

public enum DSMPDFViewMode {
  DISPLAY,

  PRINT_PREVIEW;

  /**
   * Built once from values() when the enum class is initialized.
   */
  private static final OnlineSigningStyleEntries ENTRIES = c_2.g(values());

  public static OnlineSigningStyleEntries getEntries() {
    return ENTRIES;
  }
}
