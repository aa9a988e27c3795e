/*
 * Adapts a WebView ValueCallback to one of two OnlineSigningFragmentViewModel handlers, casting
 * the untyped target according to the int code.
 */
package com.dalvoza.androidsdk.ui.viewmodels;

import android.webkit.ValueCallback;

import com.dalvoza.androidsdk.ui.listeners.IBooleanCallback;

public final class SigningStringCallbackDispatcher implements ValueCallback {
    public final int type;
    public final Object target;

    public SigningStringCallbackDispatcher(int type, Object obj) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        int type = this.type;
        Object target = this.target;
        String str = (String) obj;
        // Code 0 needs an IBooleanCallback target and any other code an
        // OnlineSigningFragmentViewModel. The value is cast to String first, so a non-string value
        // fails whatever the code.
        switch (type) {
            case 0:
                OnlineSigningFragmentViewModel.onBooleanSigningApiResult((IBooleanCallback) target, (String) obj);
                return;
            default:
                OnlineSigningFragmentViewModel.onSigningInterfaceConnected((OnlineSigningFragmentViewModel) target, str);
                return;
        }
    }
}
