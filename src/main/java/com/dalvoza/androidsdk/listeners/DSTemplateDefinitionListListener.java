package com.dalvoza.androidsdk.listeners;

/** The downloaded template definitions, or the error. */
public interface DSTemplateDefinitionListListener {
    void onComplete(java.util.List<com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition> templateDefinitions);
    void onError(com.dalvoza.androidsdk.exceptions.DSTemplateException exception);
}
