/*
 * Defers an options-menu refresh on an OnlineSigningActivity. Type 0 runs the refresh used after a
 * decline change, and every other type runs the plain refresh.
 */
package com.dalvoza.androidsdk.ui.activities;

/**
 * Runnable that runs one of two {@link OnlineSigningActivity} callbacks, chosen by {@link #type}.
 */
public final class OnlineSigningRunnable implements Runnable {
  public final OnlineSigningActivity activity;
  public final int type;

  public OnlineSigningRunnable(final OnlineSigningActivity activity, final int type) {
    this.type = type;
    this.activity = activity;
  }
  
  @Override
  public final void run() {
    switch (this.type) {
      case 0: {
        OnlineSigningActivity.refreshOptionsMenuAfterDeclineChange(this.activity);
        break;
      }
      default: {
        OnlineSigningActivity.refreshOptionsMenu(this.activity);
        break;
      }
    }
  }
}
