/*
 * Defers work keyed by an envelope id until subscription, then either loads that envelope or
 * removes it through static EnvelopeRepository methods that receive the id, the repository and the
 * observer.
 */
package com.dalvoza.androidsdk.domain.db.repository;

import io.reactivex.SingleOnSubscribe;

import app.rx.ResultObserver;

public final class EnvelopeIdAction
        implements SingleOnSubscribe {

    // Selects which repository action subscribe() runs.
    public final int kind;
    public final String envelopeId;
    public final EnvelopeRepository repository;

    public EnvelopeIdAction(String envelopeId, EnvelopeRepository repository, int kind) {
        this.kind = kind;
        this.envelopeId = envelopeId;
        this.repository = repository;
    }

    @Override
    public void subscribe(ResultObserver observer) {
        // Kind 0 loads by id; all other values remove the envelope.
        switch (kind) {
            case 0:
                EnvelopeRepository.subscribeEnvelopeById(envelopeId, repository, observer);
                return;
            default:
                EnvelopeRepository.subscribeEnvelopeRemoval(envelopeId, repository, observer);
        }
    }
}
