/*
 * Forwards an esign model Envelope from an inner Single to an outer SingleEmitter unchanged. It
 * registers the subscription with EnvelopeRepository on subscribe and removes it on either
 * outcome, so the repository's composite disposable holds only running requests. Failures become a
 * DSEnvelopeException with code "32".
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.esign.model.Envelope
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

internal class EnvelopeLiteObserver(
    private val emitter: SingleEmitter<Envelope>,
    private val repository: EnvelopeRepository
) : SingleObserver<Envelope> {

    var envelopeStatusDisposable: Disposable? = null

    override fun onSuccess(envelope: Envelope) {
        envelopeStatusDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        emitter.onSuccess(envelope)
    }

    override fun onError(exception: Throwable) {
        envelopeStatusDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        // Only the failure's message text is passed on, and it may be null.
        emitter.onError(
            DSEnvelopeException(
                "32",
                exception.message
            )
        )
    }

    override fun onSubscribe(disposable: Disposable) {
        envelopeStatusDisposable = disposable
        repository.addDisposableToCompositeDisposable(disposable)
    }
}
