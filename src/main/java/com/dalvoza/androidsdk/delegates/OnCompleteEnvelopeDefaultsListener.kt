package com.dalvoza.androidsdk.delegates

import android.content.Context
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.dsmodels.DSDocumentInsertAtPosition
import com.dalvoza.androidsdk.domain.listeners.CacheEnvelopeFromEnvelopeDefaultsListener
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import java.net.URI

/**
 * useTemplateOffline with envelope defaults: as for online use, the recipients screen is skipped
 * (signing starts at once) only when the custom settings turn it off explicitly.
 */
internal class OnCompleteEnvelopeDefaultsListener(
    private val delegate: DSTemplateDelegate,
    private val context: Context,
    private val templateId: String,
    private val pdfToAddUri: URI?,
    private val insertPdfAtPosition: DSDocumentInsertAtPosition?,
) : CacheEnvelopeFromEnvelopeDefaultsListener {
    private val cached = OnCompleteCacheEnvelopeListener(context, templateId, pdfToAddUri, insertPdfAtPosition, delegate)

    override fun onComplete(envelopeId: String) {
        val customSettings = DocuSign.getInstance().customSettingsDelegate.customSettings
        if (customSettings?.displayTemplateRecipientsScreen == false) {
            delegate.startOfflineSigning(context, templateId, envelopeId, pdfToAddUri != null, insertPdfAtPosition)
        } else {
            cached.onComplete(envelopeId)
        }
    }

    override fun onError(exception: DSEnvelopeException) {
        cached.onError(exception)
    }
}
