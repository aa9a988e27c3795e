package com.dalvoza.androidsdk.listeners;

/** An envelope, or the error. */
public interface DSGetEnvelopeListener {
    void onSuccess(com.dalvoza.androidsdk.dsmodels.DSEnvelope envelope);
    void onError(com.dalvoza.androidsdk.exceptions.DSEnvelopeException exception);
}
