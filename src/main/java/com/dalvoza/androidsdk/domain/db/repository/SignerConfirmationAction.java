/*
 * Holds a recipient and a signer email and offers them to two consumers: as a callback consumer it
 * persists the recipient through ConfirmSignerViewModel, and as a subscription source it updates
 * the envelope recipient through EnvelopeRepository.
 */
package com.dalvoza.androidsdk.domain.db.repository;

import io.reactivex.SingleOnSubscribe;
import reactive.ResultConsumer;

import app.rx.ResultObserver;

import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient;
import com.dalvoza.androidsdk.ui.viewmodels.ConfirmSignerViewModel;

import callbacks.ResultCallback;

public final class SignerConfirmationAction
        implements SingleOnSubscribe, ResultConsumer {

    public final DSEnvelopeRecipient recipient;
    public final String signerEmail;

    public SignerConfirmationAction(DSEnvelopeRecipient recipient, String signerEmail) {
        this.recipient = recipient;
        this.signerEmail = signerEmail;
    }

    @Override
    public void accept(ResultCallback callback) {
        ConfirmSignerViewModel.persistRecipient(recipient, signerEmail, callback);
    }

    @Override
    public void subscribe(ResultObserver observer) {
        // Unlike accept(), this passes the Rx observer rather than a ResultCallback.
        EnvelopeRepository.updateEnvelopeRecipientSingle2(recipient, signerEmail, observer);
    }
}
