package com.dalvoza.androidsdk.listeners;

/** Progress and result of listing templates. */
public interface DSTemplateListListener {
    void onStart();
    void onComplete(com.dalvoza.androidsdk.dsmodels.DSTemplates templates);
    void onError(com.dalvoza.androidsdk.exceptions.DSTemplateException exception);
}
