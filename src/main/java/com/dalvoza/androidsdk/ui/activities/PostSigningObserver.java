/*
 * Forwards a LiveData update for a PostSigningActivity to a static handler after casting it to
 * DSMLiveDataWrapper. Type 0 goes to the envelope-change handler, and any other type goes to the
 * cached-envelope deletion handler.
 */
package com.dalvoza.androidsdk.ui.activities;

import androidx.lifecycle.Observer;

import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper;

public final class PostSigningObserver implements Observer {
  public final PostSigningActivity activity;
  public final int type;

  public PostSigningObserver(final PostSigningActivity activity, final int type) {
    this.type = type;
    this.activity = activity;
  }
  
  @Override
  public final void onChanged(final Object result) {
    switch (this.type) {
      case 0: {
        PostSigningActivity.onEnvelopeChanged(this.activity, (DSMLiveDataWrapper) result);
        break;
      }
      default: {
        PostSigningActivity.onDeleteCachedEnvelopeChanged(this.activity, (DSMLiveDataWrapper) result);
        break;
      }
    }
  }
}
