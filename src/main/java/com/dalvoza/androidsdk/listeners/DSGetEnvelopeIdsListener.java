package com.dalvoza.androidsdk.listeners;

/** The ids of the cached envelopes asked for, or the error. */
public interface DSGetEnvelopeIdsListener {
    void onComplete(java.util.List<String> envelopeIds);
    void onError(com.dalvoza.androidsdk.exceptions.DSEnvelopeException exception);
}
