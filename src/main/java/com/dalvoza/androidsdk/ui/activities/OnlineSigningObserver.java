/*
 * Lets one observer class serve several LiveData streams of an OnlineSigningActivity. The type
 * fixed at construction selects which static handler receives the update, and the changed value is
 * cast to DSMLiveDataWrapper first. The handlers cover signing load, ceremony result, recipient
 * status, envelope fetch, and signature or initials retrieval.
 */
package com.dalvoza.androidsdk.ui.activities;

import androidx.lifecycle.Observer;

import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper;

public final class OnlineSigningObserver implements Observer {
  public final OnlineSigningActivity activity;
  public final int type;

  public OnlineSigningObserver(final OnlineSigningActivity activity, int typeId) {
    this.type = typeId;
    this.activity = activity;
  }
  
  @Override
  public final void onChanged(final Object result) {
    // Types 0 to 5 map one to one. Any other value, negatives included, routes to
    // observeSignatureFetched.
    switch (this.type) {
      case 0: {
        OnlineSigningActivity.observeOnlineSigningLoaded(this.activity, (DSMLiveDataWrapper) result);
        break;
      }
      case 1: {
        OnlineSigningActivity.observeCeremonyResult(this.activity, (DSMLiveDataWrapper) result);
        break;
      }
      case 2: {
        OnlineSigningActivity.observeRecipientStatusUpdate(this.activity, (DSMLiveDataWrapper) result);
        break;
      }
      case 3: {
        OnlineSigningActivity.observeEnvelopeFetched(this.activity, (DSMLiveDataWrapper) result);
        break;
      }
      case 4: {
        OnlineSigningActivity.observeSignatureRetrieved(this.activity, (DSMLiveDataWrapper) result);
        break;
      }
      case 5: {
        OnlineSigningActivity.observeInitialsRetrieved(this.activity, (DSMLiveDataWrapper) result);
        break;
      }
      default: {
        OnlineSigningActivity.observeSignatureFetched(this.activity, (DSMLiveDataWrapper) result);
      }
    }
  }
}
