/*
 * Routes a string from a WebView ValueCallback to one of six OnlineSigningFragmentViewModel
 * handlers. All six share the same SigningValueCallback, and the int code set at construction
 * decides which handler receives the string.
 */
package com.dalvoza.androidsdk.ui.viewmodels;

import android.webkit.ValueCallback;

public final class SigningValueCallbackDispatcher implements ValueCallback {
    public final int type;
    public final OnlineSigningFragmentViewModel.SigningValueCallback callback;

    public SigningValueCallbackDispatcher(OnlineSigningFragmentViewModel.SigningValueCallback signingValueCallback, int type) {
        this.type = type;
        this.callback = signingValueCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        int type = this.type;
        OnlineSigningFragmentViewModel.SigningValueCallback signingValueCallback = this.callback;
        // The cast happens before dispatch, so a non-String value throws ClassCastException
        // whatever the code. A null value passes through as null.
        String str = (String) obj;
        // Codes 0 to 4 cover finish signing, signature tab details, page count, UI version and
        // freeform. Code 5 and any unlisted code reach the consumer disclosure handler.
        switch (type) {
            case 0:
                OnlineSigningFragmentViewModel.onFinishSigningReceived(signingValueCallback, str);
                return;
            case 1:
                OnlineSigningFragmentViewModel.onSignatureTabDetailsReceived(signingValueCallback, str);
                return;
            case 2:
                OnlineSigningFragmentViewModel.onPageCountReceived(signingValueCallback, str);
                return;
            case 3:
                OnlineSigningFragmentViewModel.onUiVersionReceived(signingValueCallback, str);
                return;
            case 4:
                OnlineSigningFragmentViewModel.onFreeformReceived(signingValueCallback, str);
                return;
            default:
                OnlineSigningFragmentViewModel.onConsumerDisclosureReceived(signingValueCallback, str);
                return;
        }
    }
}
