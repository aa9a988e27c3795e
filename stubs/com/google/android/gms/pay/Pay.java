package com.google.android.gms.pay;

import android.app.Activity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.internal.pay.zzn;

/**
 * Stand-in for Google Pay's entry point (com.google.android.gms:play-services-pay, not served
 * here): the Api key and getClient, which hands out the stand-in client zzn.
 */
public final class Pay {
    public static final Api<Api.ApiOptions.NoOptions> a = new Api<>("Pay.API",
            new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            }, new Api.ClientKey<Api.Client>());

    private Pay() {
    }

    public static PayClient getClient(Activity activity) {
        return new zzn(activity, activity, a, null, GoogleApi.Settings.DEFAULT_SETTINGS);
    }
}
