package com.dalvoza.androidsdk.domain.listeners;

/** Result of caching an envelope built from envelope defaults: its id, or the error. */
public interface CacheEnvelopeFromEnvelopeDefaultsListener {
    void onComplete(String envelopeId);
    void onError(com.dalvoza.androidsdk.exceptions.DSEnvelopeException exception);
}
