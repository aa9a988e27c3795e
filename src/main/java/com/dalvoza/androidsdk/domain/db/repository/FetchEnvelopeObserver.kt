/*
 * Passes an esign Envelope from an inner Single to an outer SingleEmitter. The subscription stays
 * in EnvelopeRepository's composite disposable from onSubscribe until success or error.
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.esign.model.Envelope
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

internal class FetchEnvelopeObserver(
    private val emitter: SingleEmitter<Envelope>,
    private val repository: EnvelopeRepository
) : SingleObserver<Envelope> {

    var envelopeDisposable: Disposable? = null

    override fun onSuccess(envelope: Envelope) {
        envelopeDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        emitter.onSuccess(envelope)
    }

    override fun onError(exception: Throwable) {
        envelopeDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        // Every failure is reported with code "401", whatever its cause, and carries only the
        // original message.
        emitter.onError(DSEnvelopeException("401", exception.message))
    }

    override fun onSubscribe(disposable: Disposable) {
        envelopeDisposable = disposable
        repository.addDisposableToCompositeDisposable(disposable)
    }
}
