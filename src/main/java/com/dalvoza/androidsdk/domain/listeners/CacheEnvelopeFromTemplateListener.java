package com.dalvoza.androidsdk.domain.listeners;

/** Result of caching an envelope built from a template: its id, or the error. */
public interface CacheEnvelopeFromTemplateListener {
    void onComplete(String envelopeId);
    void onError(com.dalvoza.androidsdk.exceptions.DSEnvelopeException exception);
}
