package com.dalvoza.androidsdk.listeners;

/** Result of using a template offline: the envelope id, a cancel, or the template error. */
public interface DSOfflineUseTemplateListener {
    void onComplete(String envelopeId);
    void onCancel(String templateId, String envelopeId);
    void onError(com.dalvoza.androidsdk.exceptions.DSTemplateException exception);
}
