package com.dalvoza.androidsdk.domain.listeners;


/** Result of updating a cached envelope. */
public interface UpdateDSEnvelopeListener {
    void onComplete(String id);
    void onError(com.dalvoza.androidsdk.exceptions.DSEnvelopeException exception);
}
