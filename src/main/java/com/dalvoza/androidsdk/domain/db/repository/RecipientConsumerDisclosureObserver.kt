/*
 * Applies a downloaded consumer disclosure to a DSEnvelopeRecipient, caches the updated recipient
 * under its envelope, and resolves the outer emitter with the recipient id as text. The
 * subscription stays in EnvelopeRepository's composite disposable between onSubscribe and the
 * terminal callback. Failures are logged and re-emitted with code "703".
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.esign.model.ConsumerDisclosure
import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

internal class RecipientConsumerDisclosureObserver(
    private val dsEnvelopeRecipient: DSEnvelopeRecipient,
    private val repository: EnvelopeRepository,
    private val envelope: Envelope,
    private val emitter: SingleEmitter<String>
) :
    SingleObserver<ConsumerDisclosure> {

    var recipientConsumerDisclosureDisposable: Disposable? = null

    override fun onSuccess(consumerDisclosure: ConsumerDisclosure) {
        recipientConsumerDisclosureDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(
                it
            )
        }
        // The account eSign id is written only when the recipient has offlineAttributes; when they
        // are null, the assignment is skipped.
        dsEnvelopeRecipient.offlineAttributes?.accountESignId = consumerDisclosure.accountEsignId
        // The disclosure value is text, and toBoolean gives true only for "true" in any letter
        // case, so other text becomes false while a null stays null.
        dsEnvelopeRecipient.mustAgreeToEsign = consumerDisclosure.mustAgreeToEsign?.toBoolean()
        dsEnvelopeRecipient.eSignAgreement = consumerDisclosure.esignAgreement
        // The recipient is cached only after all three disclosure fields are set, so the stored
        // copy includes them.
        repository.cacheDSEnvelopeRecipient(
            dsEnvelopeRecipient,
            envelope.envelopeId
        )
        // The emitted value is the recipient id as text, not the disclosure.
        emitter.onSuccess(dsEnvelopeRecipient.recipientId.toString())
    }

    override fun onError(exception: Throwable) {
        recipientConsumerDisclosureDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(
                it
            )
        }
        DSMLog.e(EnvelopeRepository.TAG, "Error while downloading recipient consumer disclosure $exception")
        emitter.onError(
            DSEnvelopeException(
                "703",
                "Error while downloading recipient consumer disclosure ${exception.message}"
            )
        )
    }

    override fun onSubscribe(disposable: Disposable) {
        recipientConsumerDisclosureDisposable = disposable
        repository.addDisposableToCompositeDisposable(disposable)
    }
}
