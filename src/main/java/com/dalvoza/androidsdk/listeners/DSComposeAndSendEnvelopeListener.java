package com.dalvoza.androidsdk.listeners;

/** Result of composing and sending an envelope. */
public interface DSComposeAndSendEnvelopeListener {
    void onSuccess(com.dalvoza.androidsdk.dsmodels.DSEnvelope envelope);
    void onError(com.dalvoza.androidsdk.exceptions.DSException exception);
}
