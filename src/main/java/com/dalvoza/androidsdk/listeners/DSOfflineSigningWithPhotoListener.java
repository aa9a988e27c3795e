package com.dalvoza.androidsdk.listeners;

/** Result of an offline signing session that captures the signer's photo. */
public interface DSOfflineSigningWithPhotoListener {
    void onSuccess(String envelopeId);
    void onCancel(String envelopeId);
    void onCapturePhotoStart(DSCapturePhotoListener listener);
    void onError(com.dalvoza.androidsdk.exceptions.DSSigningException exception);
}
