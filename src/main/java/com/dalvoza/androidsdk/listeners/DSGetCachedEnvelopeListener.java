package com.dalvoza.androidsdk.listeners;


/** Result of reading a cached envelope. */
public interface DSGetCachedEnvelopeListener {
    void onComplete(com.dalvoza.androidsdk.dsmodels.DSEnvelope envelope);
    void onError(com.dalvoza.androidsdk.exceptions.DSEnvelopeException exception);
}
