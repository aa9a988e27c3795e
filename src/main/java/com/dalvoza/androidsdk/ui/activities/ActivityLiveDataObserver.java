/*
 * Routes LiveData updates to one of several screens' static handlers, picked by the type fixed at
 * construction. The activity field holds the receiving login, offline or online envelope activity,
 * confirm-signer dialog or signers list, and it is cast to the class matching type. Each result is
 * cast to DSMLiveDataWrapper before it is handed on.
 */
package com.dalvoza.androidsdk.ui.activities;

import androidx.lifecycle.Observer;

import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper;
import com.dalvoza.androidsdk.ui.fragments.ConfirmSignerDialogFragment;
import com.dalvoza.androidsdk.ui.fragments.SignersListFragment;

public final class ActivityLiveDataObserver implements Observer {
  public final Object activity;
  public final int type;

  public ActivityLiveDataObserver(int activityId, Object activity) {
    this.type = activityId;
    this.activity = activity;
  }
  
  @Override
  public final void onChanged(final Object result) {
    // Values 0 to 3 pick a named screen. Any other value, not only 4, falls to the signers list,
    // so a mismatched object there fails its cast.
    switch (this.type) {
      case 0: {
        LoginActivity.handleLiveDataStatus((LoginActivity) this.activity, (DSMLiveDataWrapper) result);
        break;
      }
      case 1: {
        UseOfflineEnvelopeActivity.onCacheEnvelopeChanged((UseOfflineEnvelopeActivity) this.activity, (DSMLiveDataWrapper) result);
        break;
      }
      case 2: {
        UseOnlineEnvelopeActivity.onEnvelopeCreateStatus((UseOnlineEnvelopeActivity) this.activity, (DSMLiveDataWrapper) result);
        break;
      }
      case 3: {
        ConfirmSignerDialogFragment.onLiveDataChanged((ConfirmSignerDialogFragment) this.activity, (DSMLiveDataWrapper) result);
        break;
      }
      default: {
        SignersListFragment.handleEnvelopeStatus((SignersListFragment) this.activity, (DSMLiveDataWrapper) result);
        break;
      }
    }
  }
}
