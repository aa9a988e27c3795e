package com.dalvoza.androidsdk.domain.listeners;


/** Result of caching an envelope: its id, or the envelope error. */
public interface CacheEnvelopeListener {
    void onComplete(String id);
    void onError(com.dalvoza.androidsdk.exceptions.DSEnvelopeException exception);
}
