package com.dalvoza.androidsdk.delegates

import android.app.Activity
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSCapturePhotoListener
import com.dalvoza.androidsdk.listeners.DSOfflineSigningWithPhotoListener

/**
 * Offline signing session with photo capture opened from the template recipients screen
 * [activity]: the outcome goes to the delegate's photo listener and the screen is closed.
 */
internal class HandleSignOfflineWithPhotoListener(
    private val delegate: DSTemplateDelegate,
    private val activity: Activity,
    private val templateId: String?,
) : DSOfflineSigningWithPhotoListener {
    override fun onSuccess(envelopeId: String) {
        DSMLog.d(DSTemplateDelegate.TAG, "Envelope signed successfully")
        delegate.offlineUseTemplateWithPhotoListener?.onComplete(envelopeId)
        activity.finish()
    }

    override fun onCapturePhotoStart(listener: DSCapturePhotoListener) {
        DSMLog.d(DSTemplateDelegate.TAG, "Envelope onCapturePhotoStart called")
        delegate.offlineUseTemplateWithPhotoListener?.onCapturePhotoStart(listener)
    }

    override fun onCancel(envelopeId: String) {
        DSMLog.d(DSTemplateDelegate.TAG, "Signing envelope $envelopeId canceled")
        delegate.offlineUseTemplateWithPhotoListener?.onCancel(templateId, envelopeId)
        activity.finish()
    }

    override fun onError(exception: DSSigningException) {
        DSMLog.e(DSTemplateDelegate.TAG, exception)
        delegate.offlineUseTemplateWithPhotoListener?.onError(DSTemplateException(exception.message))
        activity.finish()
    }
}
