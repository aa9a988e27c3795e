package com.dalvoza.androidsdk.listeners;

/** Progress and result of caching an envelope for offline signing. */
public interface DSCacheEnvelopeListener {
    void onStart();
    void onComplete(com.dalvoza.androidsdk.dsmodels.DSEnvelope envelope);
    void onError(com.dalvoza.androidsdk.exceptions.DSEnvelopeException exception);
}
