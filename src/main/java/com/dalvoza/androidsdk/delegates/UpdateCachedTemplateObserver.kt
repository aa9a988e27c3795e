/*
 * Receives the server's definition of the template and hands its lastModified value, together with
 * the same template id and listener, to the delegate's cache check. On both the success and the
 * error path it first passes performanceId to the monitoring agent's postProcess, then reports to
 * the listener.
 */
package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSTemplateListener
import com.dalvoza.androidsdk.listeners.DSUpdateCachedTemplateListener

/**
 * Second step of [DSTemplateDelegate.updateCachedTemplate]: the server's lastModified of the
 * template is compared with the cached copy, which is kept or cached again.
 */
internal class UpdateCachedTemplateObserver(
    private val listener: DSUpdateCachedTemplateListener,
    private val performanceId: Long?,
    private val delegate: DSTemplateDelegate,
    private val templateId: String,
) : DSTemplateListener {
    override fun onComplete(template: DSTemplateDefinition) {
        DSMCore.instance.monitoringAgent?.postProcess(performanceId)
        // Without lastModified there is nothing to compare, so the listener gets an error and the
        // delegate's cache check is never called.
        template.lastModified?.let { delegate.getCachedTemplateAndUpdate(templateId, it, listener) }
            ?: listener.onError(DSTemplateException("Unable to get the last modified date of the template"))
    }

    override fun onError(dsTemplateException: DSTemplateException) {
        DSMCore.instance.monitoringAgent?.postProcess(performanceId)
        listener.onError(dsTemplateException)
    }
}
