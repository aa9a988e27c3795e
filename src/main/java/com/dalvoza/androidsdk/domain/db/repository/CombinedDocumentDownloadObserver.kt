/*
 * Relays the result of a Single that yields a document path to an outer SingleEmitter. Its
 * subscription stays in EnvelopeRepository's composite disposable from onSubscribe until the
 * terminal callback. Errors are logged and re-emitted as DSEnvelopeException with code "31".
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

internal class CombinedDocumentDownloadObserver(
    private val emitter: SingleEmitter<String>,
    private val repository: EnvelopeRepository
) : SingleObserver<String> {
    var envelopeDocumentDisposable: Disposable? = null

    override fun onSuccess(documentPath: String) {
        envelopeDocumentDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        emitter.onSuccess(documentPath)
    }

    override fun onError(exception: Throwable) {
        envelopeDocumentDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        // When the exception has no message, a fixed fallback text is used, so neither the log
        // line nor the emitted message is null.
        val errorMsg = exception.message ?: "Error in Downloading Document"
        DSMLog.e(EnvelopeRepository.TAG, errorMsg)
        emitter.onError(
            DSEnvelopeException(
                "31",
                errorMsg
            )
        )
    }

    override fun onSubscribe(disposable: Disposable) {
        envelopeDocumentDisposable = disposable
        repository.addDisposableToCompositeDisposable(disposable)
    }
}
