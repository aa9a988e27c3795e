package com.dalvoza.androidsdk.domain.listeners;

/** Opens offline signing of an envelope created from a template, and routes its result. */
public interface UseOfflineEnvelopeListener {
    void handleOfflineListener(String envelopeId, com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateListener listener,
                               com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateWithPhotoListener listenerWithPhoto);
    void handleSignOffline(android.app.Activity activity, String envelopeId, String templateId,
                           com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateListener listener,
                           com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateWithPhotoListener listenerWithPhoto);
}
