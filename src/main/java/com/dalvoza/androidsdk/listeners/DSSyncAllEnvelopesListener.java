package com.dalvoza.androidsdk.listeners;

/** Progress and result of syncing all cached envelopes: the ids of those that failed. */
public interface DSSyncAllEnvelopesListener {
    void onStart();
    void onComplete(java.util.List<String> failedEnvelopeIds);
    void onError(com.dalvoza.androidsdk.exceptions.DSException exception);
}
