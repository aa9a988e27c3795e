package com.dalvoza.androidsdk.listeners;

/** The updated cached template, or the error. */
public interface DSUpdateCachedTemplateListener {
    void onComplete(com.dalvoza.androidsdk.dsmodels.DSTemplate template, boolean isUpdated);
    void onError(com.dalvoza.androidsdk.exceptions.DSTemplateException exception);
}
