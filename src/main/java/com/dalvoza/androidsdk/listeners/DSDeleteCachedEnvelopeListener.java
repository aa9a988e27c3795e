package com.dalvoza.androidsdk.listeners;


/** Result of deleting a cached envelope. */
public interface DSDeleteCachedEnvelopeListener {
    void onSuccess(String envelopeId);
    void onError(com.dalvoza.androidsdk.exceptions.DSEnvelopeException exception);
}
