/*
 * Runs one of two EnvelopeRepository operations on a stored repository and envelope when
 * subscribed: caching disclosures for eligible recipients, or refreshing the envelope. The
 * observer is passed straight through, so the repository method decides what is emitted.
 */
package com.dalvoza.androidsdk.domain.db.repository;

import io.reactivex.SingleOnSubscribe;

import app.rx.ResultObserver;

import com.dalvoza.androidsdk.domain.models.Envelope;

public final class EnvelopeDisclosureOrRefreshAction
        implements SingleOnSubscribe {

    // Selects which repository action subscribe() runs.
    public final int kind;
    public final EnvelopeRepository repository;
    public final Envelope envelope;

    public EnvelopeDisclosureOrRefreshAction(int kind, EnvelopeRepository repository, Envelope envelope) {
        this.kind = kind;
        this.repository = repository;
        this.envelope = envelope;
    }

    @Override
    public void subscribe(ResultObserver observer) {
        // Kind 0 caches disclosures; any other value refreshes.
        switch (kind) {
            case 0:
                EnvelopeRepository.cacheEligibleRecipientDisclosures(repository, envelope, observer);
                break;
            default:
                EnvelopeRepository.subscribeEnvelopeRefresh(repository, envelope, observer);
                break;
        }
    }
}
