package com.dalvoza.androidsdk.delegates

import android.content.Context
import com.dalvoza.androidsdk.dsmodels.DSDocumentInsertAtPosition
import com.dalvoza.androidsdk.domain.listeners.CacheEnvelopeFromTemplateListener
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSTemplateException
import com.dalvoza.androidsdk.ui.activities.UseOfflineEnvelopeActivity
import java.net.URI
import java.util.Locale

/**
 * useTemplateOffline without envelope defaults: once the envelope is cached from the template the
 * recipients screen opens for it; a failure is recorded and reported to the template listeners.
 */
internal class OnCompleteCacheEnvelopeListener(
    private val context: Context,
    private val templateId: String,
    private val pdfToAddUri: URI?,
    private val insertPdfAtPosition: DSDocumentInsertAtPosition?,
    private val delegate: DSTemplateDelegate,
) : CacheEnvelopeFromTemplateListener {
    override fun onComplete(envelopeId: String) {
        context.startActivity(
            UseOfflineEnvelopeActivity.getIntent(context, envelopeId, templateId, pdfToAddUri, insertPdfAtPosition),
        )
    }

    override fun onError(exception: DSEnvelopeException) {
        delegate.sendErrorEvent(pdfToAddUri != null, insertPdfAtPosition?.toString()?.lowercase(Locale.ENGLISH), exception)
        val error = DSTemplateException("${exception.errorCode} : ${exception.message}")
        delegate.offlineUseTemplateListener?.onError(error)
        delegate.offlineUseTemplateWithPhotoListener?.onError(error)
    }
}
