/*
 * Relays completion of a recipient signature Completable to an outer CompletableEmitter. Its
 * subscription stays in EnvelopeRepository's composite disposable from onSubscribe until it
 * completes or fails. Errors become a DSEnvelopeException with code "33" that keeps only the
 * message.
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

internal class RecipientSignatureObserver(
    private val emitter: CompletableEmitter,
    private val repository: EnvelopeRepository
) : CompletableObserver {

    var recipientSignatureDisposable: Disposable? = null
    override fun onComplete() {
        recipientSignatureDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        emitter.onComplete()
    }

    override fun onError(exception: Throwable) {
        recipientSignatureDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        emitter.onError(
            DSEnvelopeException(
                "33",
                exception.message
            )
        )
    }

    override fun onSubscribe(disposable: Disposable) {
        recipientSignatureDisposable = disposable
        repository.addDisposableToCompositeDisposable(disposable)
    }
}
