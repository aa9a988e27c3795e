/*
 * Two-outcome callback: onComplete receives a template definition, onError a template exception;
 * callers implement both.
 */
package com.dalvoza.androidsdk.listeners;

import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition;
import com.dalvoza.androidsdk.exceptions.DSTemplateException;

public interface DSGetCachedTemplateListener {
    void onComplete(DSTemplateDefinition template);
    void onError(DSTemplateException dsTemplateException);
}
