package com.dalvoza.androidsdk.listeners;

/** Events of using a template online (an envelope is created, then signed in a web view). */
public interface DSOnlineUseTemplateListener {
    void onStart(String envelopeId);
    void onRecipientSigningSuccess(String envelopeId, String recipientId);
    void onRecipientSigningError(String envelopeId, String recipientId, com.dalvoza.androidsdk.exceptions.DSTemplateException exception);
    void onComplete(String envelopeId, boolean onlySent);
    void onCancel(String envelopeId, String recipientId);
    void onError(String templateId, com.dalvoza.androidsdk.exceptions.DSTemplateException exception);
}
