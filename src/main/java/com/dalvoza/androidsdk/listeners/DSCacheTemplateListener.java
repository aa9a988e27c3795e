package com.dalvoza.androidsdk.listeners;

/** Progress and result of caching a template for offline use. */
public interface DSCacheTemplateListener {
    void onStart();
    void onComplete(com.dalvoza.androidsdk.dsmodels.DSTemplate template);
    void onError(com.dalvoza.androidsdk.exceptions.DSTemplateException exception);
}
