package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.dsmodels.DSTemplate
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSCacheTemplateListener
import com.dalvoza.androidsdk.listeners.DSUpdateCachedTemplateListener

/**
 * Lets an update run through cacheTemplate: a fresh cache is reported to the update listener as
 * an updated template (true); onStart has no counterpart there.
 */
internal class CacheTemplateListener(
    private val listener: DSUpdateCachedTemplateListener,
) : DSCacheTemplateListener {
    override fun onStart() {}

    override fun onComplete(template: DSTemplate) {
        listener.onComplete(template, true)
    }

    override fun onError(exception: DSTemplateException) {
        listener.onError(exception)
    }
}
