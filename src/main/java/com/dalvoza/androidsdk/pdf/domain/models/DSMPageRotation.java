/*
 * Quarter-turn page rotations, each holding its angle as a float in degrees; for example
 * ROTATE_270.getDegrees() returns 270f. Entries are also cached as an EnumEntries list.
 */
package com.dalvoza.androidsdk.pdf.domain.models;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum DSMPageRotation {
  ROTATE_0(0f),
  ROTATE_90(90f),
  ROTATE_180(180f),
  ROTATE_270(270f);

  private final float degrees;

  private static final EnumEntries<DSMPageRotation> ENTRIES = EnumEntriesKt.enumEntries(values());

  public final float getDegrees() {
    return degrees;
  }

  DSMPageRotation(float degrees) {
    this.degrees = degrees;
  }

  public static EnumEntries<DSMPageRotation> getEntries() {
    return ENTRIES;
  }
}
