package com.dalvoza.androidsdk.listeners;

/** Like DSOfflineUseTemplateListener, with the signer's photo captured before signing. */
public interface DSOfflineUseTemplateWithPhotoListener {
    void onComplete(String envelopeId);
    void onCancel(String templateId, String envelopeId);
    void onCapturePhotoStart(DSCapturePhotoListener listener);
    void onError(com.dalvoza.androidsdk.exceptions.DSTemplateException exception);
}
