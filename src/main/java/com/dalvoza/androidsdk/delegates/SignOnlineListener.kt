/*
 * Forwards each online signing event to whatever online template listener the delegate holds at
 * that moment, so a listener replaced mid-session receives the later events and a null listener
 * silently drops them. Signing exceptions reach that listener rewrapped as template exceptions
 * built from the message alone.
 */
package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.listeners.DSOnlineSigningListener
import kotlin.jvm.internal.Ref

/**
 * Online signing of an envelope just created from a template: every outcome is passed to the
 * delegate's online template listener. [envelopeIdRef] keeps the id of the session once started.
 */
internal class SignOnlineListener(
    private val envelopeIdRef: Ref.ObjectRef<String?>,
    private val delegate: DSTemplateDelegate,
) : DSOnlineSigningListener {
    /**
     * The id goes into the shared ref before the listener hears of the start, so code that reads
     * the ref from inside that callback already sees it.
     */
    override fun onStart(envelopeId: String) {
        envelopeIdRef.element = envelopeId
        delegate.onlineUseTemplateListener?.onStart(envelopeId)
    }

    override fun onRecipientSigningSuccess(envelopeId: String, recipientId: String) {
        delegate.onlineUseTemplateListener?.onRecipientSigningSuccess(envelopeId, recipientId)
    }

    override fun onRecipientSigningError(envelopeId: String, recipientId: String, exception: DSSigningException) {
        delegate.onlineUseTemplateListener?.onRecipientSigningError(envelopeId, recipientId, DSTemplateException(exception.message))
    }

    override fun onSuccess(envelopeId: String) {
        delegate.onlineUseTemplateListener?.onComplete(envelopeId, false)
    }

    override fun onCancel(envelopeId: String, recipientId: String) {
        delegate.onlineUseTemplateListener?.onCancel(envelopeId, recipientId)
    }

    override fun onError(envelopeId: String, exception: DSSigningException) {
        delegate.onlineUseTemplateListener?.onError(envelopeId, DSTemplateException(exception.message))
    }
}
