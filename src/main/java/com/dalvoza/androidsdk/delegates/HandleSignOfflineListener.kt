package com.dalvoza.androidsdk.delegates

import android.app.Activity
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSOfflineSigningListener

/**
 * Offline signing session opened from the template recipients screen [activity]: the outcome goes
 * to the delegate's offline template listener and the screen is closed.
 */
internal class HandleSignOfflineListener(
    private val delegate: DSTemplateDelegate,
    private val activity: Activity,
    private val templateId: String?,
) : DSOfflineSigningListener {
    override fun onSuccess(envelopeId: String) {
        DSMLog.d(DSTemplateDelegate.TAG, "Envelope signed successfully")
        delegate.offlineUseTemplateListener?.onComplete(envelopeId)
        activity.finish()
    }

    override fun onCancel(envelopeId: String) {
        DSMLog.d(DSTemplateDelegate.TAG, "Signing envelope $envelopeId canceled")
        delegate.offlineUseTemplateListener?.onCancel(templateId, envelopeId)
        activity.finish()
    }

    override fun onError(exception: DSSigningException) {
        DSMLog.e(DSTemplateDelegate.TAG, exception)
        delegate.offlineUseTemplateListener?.onError(DSTemplateException(exception.message))
        activity.finish()
    }
}
