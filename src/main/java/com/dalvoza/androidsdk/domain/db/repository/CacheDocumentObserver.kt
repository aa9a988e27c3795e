/*
 * Turns a downloaded document response body into a Document model, caches it under its envelope
 * through EnvelopeRepository, and resolves the waiting SingleEmitter with the document's id. The
 * subscription handle is added to the repository's composite disposable in onSubscribe and removed
 * again on success or error, so the repository holds it only while the download runs. Any download
 * failure is rewrapped as a DSEnvelopeException with code "700".
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.models.AuthUser
import com.dalvoza.androidsdk.domain.models.Document
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody

internal class CacheDocumentObserver(
    private val emitter: SingleEmitter<String>,
    private val envelope: Envelope,
    private val authUser: AuthUser,
    private val dsDocument: DSDocument,
    private val repository: EnvelopeRepository
) :
    SingleObserver<ResponseBody> {

    /**
     * Set in onSubscribe; if a terminal callback arrives while it is still null, nothing is
     * removed from the repository.
     */
    var envelopeDocumentDisposable: Disposable? = null
    override fun onSuccess(documentData: ResponseBody) {
        val inputStream = documentData.byteStream()
        if (null == inputStream) {
            DSMLog.e(EnvelopeRepository.TAG, "There is no data in the document")
            emitter.onError(DSEnvelopeException("700", "There is no data in the document"))
        }
        // A missing page count or order falls back to 0, and the content type is reduced to its
        // subtype, so application/pdf is stored as pdf, or as null when the response has no type.
        val document = Document(
            envelope.envelopeId,
            authUser.user.accountId,
            dsDocument.documentId,
            dsDocument.name,
            dsDocument.pages ?: 0,
            dsDocument.order ?: 0,
            inputStream,
            documentData.contentLength(),
            documentData.contentType()?.subtype,
            null
        )
        // The document goes to the repository before the id is emitted, so success is reported
        // only once the cache call has returned without throwing.
        repository.cacheEnvelopeDocument(
            envelope.envelopeId,
            document
        )
        envelopeDocumentDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        // The emitted value is the document id, not the stream or its size.
        emitter.onSuccess(dsDocument.documentId)
    }

    override fun onError(exception: Throwable) {
        envelopeDocumentDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        // The full exception is logged, while the emitted exception carries only its message after
        // a fixed prefix.
        DSMLog.e(EnvelopeRepository.TAG, exception)
        emitter.onError(
            DSEnvelopeException(
                "700",
                "Error in downloading envelope document ${exception.message}"
            )
        )
    }

    override fun onSubscribe(disposable: Disposable) {
        envelopeDocumentDisposable = disposable
        repository.addDisposableToCompositeDisposable(disposable)
    }
}
