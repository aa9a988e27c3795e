package com.dalvoza.androidsdk.listeners;

/** The cached envelopes asked for, or the error. */
public interface DSGetEnvelopeListListener {
    void onSuccess(java.util.List<com.dalvoza.androidsdk.dsmodels.DSEnvelope> envelopes);
    void onError(com.dalvoza.androidsdk.exceptions.DSEnvelopeException exception);
}
