package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSOfflineSigningListener
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateListener
import com.dalvoza.androidsdk.listeners.DSOfflineUseTemplateWithPhotoListener

/**
 * Offline signing listener installed while an envelope made from template [templateId] is
 * updated: each outcome goes to whichever of the two template listeners is set.
 */
internal class StartTemplateOfflineListenerHandler(
    private val listener: DSOfflineUseTemplateListener?,
    private val listenerWithPhoto: DSOfflineUseTemplateWithPhotoListener?,
    private val templateId: String?,
) : DSOfflineSigningListener {
    override fun onSuccess(envelopeId: String) {
        listener?.onComplete(envelopeId)
        listenerWithPhoto?.onComplete(envelopeId)
    }

    override fun onCancel(envelopeId: String) {
        listener?.onCancel(templateId, envelopeId)
        listenerWithPhoto?.onCancel(templateId, envelopeId)
    }

    override fun onError(exception: DSSigningException) {
        listener?.onError(DSTemplateException(exception.message))
        listenerWithPhoto?.onError(DSTemplateException(exception.message))
    }
}
