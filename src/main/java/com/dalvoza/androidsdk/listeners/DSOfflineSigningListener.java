package com.dalvoza.androidsdk.listeners;


/** Result of an offline signing session. */
public interface DSOfflineSigningListener {
    void onSuccess(String envelopeId);
    void onCancel(String envelopeId);
    void onError(com.dalvoza.androidsdk.exceptions.DSSigningException exception);
}
