package com.dalvoza.androidsdk.listeners;


/** Result of syncing one cached envelope to the server. */
public interface DSSyncEnvelopeListener {
    void onSuccess(String localEnvelopeId, String serverEnvelopeId);
    void onError(com.dalvoza.androidsdk.exceptions.DSException error, String localEnvelopeId, Integer syncRetryCount);
}
