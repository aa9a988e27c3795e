/*
 * Completes or fails an outer CompletableEmitter when the inner Completable does, turning errors
 * into a DSEnvelopeException with code "34". Unlike the other observers here, it extends
 * DisposableCompletableObserver and does not register with EnvelopeRepository.
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import io.reactivex.CompletableEmitter

internal class RecipientInitialsObserver(
    private val emitter: CompletableEmitter
) : io.reactivex.observers.DisposableCompletableObserver() {
    override fun onComplete() {
        emitter.onComplete()
    }

    override fun onError(exception: Throwable) {
        emitter.onError(
            DSEnvelopeException(
                "34",
                exception.message
            )
        )
    }
}
