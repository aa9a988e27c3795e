package com.dalvoza.androidsdk;

import android.content.Context;

import com.dalvoza.androidsdk.dsmodels.DSUser;
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException;
import com.dalvoza.androidsdk.listeners.DSAuthenticationListener;
import com.dalvoza.androidsdk.util.DSMode;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import portal.aqua.StandIns;

/** Initialises the SDK and signs the stand-in's signer in with tokens the stand-in issued (a caller's own OAuth). */
final class SdkSession {
    private SdkSession() {}

    /** The device key store the SDK's secure store needs (the login part's test stand-in), then the SDK. */
    static void init(Context context, String redirectUri, String secret) throws Exception {
        // WorkManager as the app's startup provider sets it up on a device (telemetry uploads are scheduled with it).
        try {
            androidx.work.WorkManager.getInstance(context);
        } catch (IllegalStateException notYet) {
            androidx.work.WorkManager.initialize(context, new androidx.work.Configuration.Builder()
                    .setTaskExecutor(java.util.concurrent.Executors.newSingleThreadExecutor()).build());
        }
        if (java.security.Security.getProvider("AndroidKeyStore") == null) {
            java.security.Security.addProvider(new portal.aqua.login.BiometricLoginTest.TestKeyStore());
        }
        DocuSign.docusignInit(context, "ik-aqua", redirectUri, secret, DSMode.DEBUG);
    }

    static DSUser signIn(Context context) throws Exception {
        JsonObject tokens = StandIns.start().esign.issueTokens("jane.signer@example.com");
        init(context, null, null);
        AtomicReference<Object> user = new AtomicReference<>();
        DocuSign.getInstance().getAuthenticationDelegate().login(tokens.get("access_token").getAsString(),
                tokens.get("refresh_token").getAsString(), 3600, context, new DSAuthenticationListener() {
                    @Override public void onSuccess(DSUser u) { user.set(u); }
                    @Override public void onError(DSAuthenticationException e) { user.set(e); }
                }, null);
        Object result = StandIns.await(user::get);
        if (!(result instanceof DSUser)) throw new AssertionError(String.valueOf(result));
        return (DSUser) result;
    }
}
