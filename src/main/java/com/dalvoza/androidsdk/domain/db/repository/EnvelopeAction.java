/*
 * Defers an envelope save or update until subscription: subscribe() hands the stored envelope and
 * the observer to a static EnvelopeRepository method picked by kind, so one class serves both
 * operations.
 */
package com.dalvoza.androidsdk.domain.db.repository;

import io.reactivex.SingleOnSubscribe;

import app.rx.ResultObserver;

import com.dalvoza.androidsdk.dsmodels.DSEnvelope;

public final class EnvelopeAction
        implements SingleOnSubscribe {

    // Selects which repository action subscribe() runs.
    public final int kind;
    public final DSEnvelope envelope;

    public EnvelopeAction(DSEnvelope envelope, int kind) {
        this.kind = kind;
        this.envelope = envelope;
    }

    @Override
    public void subscribe(ResultObserver subscriber) {
        // Only 0 saves; every other value, such as 1 or -1, updates.
        switch (kind) {
            case 0:
                EnvelopeRepository.subscribeEnvelopeSave(envelope, subscriber);
                return;
            default:
                EnvelopeRepository.subscribeEnvelopeUpdate(envelope, subscriber);
        }
    }
}
