package com.dalvoza.androidsdk.domain.listeners;


/** Result of replacing a cached envelope. */
public interface ReplaceCachedEnvelopeListener {
    void onComplete(String envelopeId);
    void onError(com.dalvoza.androidsdk.exceptions.DSEnvelopeException exception);
}
