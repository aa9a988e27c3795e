/*
 * Bundles a repository, an envelope and a SingleEmitter into a function whose kind picks one of
 * five EnvelopeRepository handlers for a list result or an error. Each handler gets all three
 * stored values plus the input, so results and failures for the same envelope reach the same
 * emitter.
 */
package com.dalvoza.androidsdk.domain.db.repository;

import app.functions.UnaryFunction;

import io.reactivex.SingleEmitter;

import com.dalvoza.androidsdk.domain.models.Envelope;

import java.util.List;

public final class EnvelopeResultHandler
        implements UnaryFunction {

    // Selects which repository callback invoke() forwards to.
    public final int kind;
    public final EnvelopeRepository repository;
    public final Envelope envelope;
    public final SingleEmitter callback;

    /**
     * Without an explicit kind this builds the document-caching handler: kind 3 sends a List of
     * results to cacheAllEnvelopeDocumentsFromApi2.
     */
    public EnvelopeResultHandler(EnvelopeRepository repository, Envelope envelope, SingleEmitter callback) {
        this.kind = 3;
        this.envelope = envelope;
        this.repository = repository;
        this.callback = callback;
    }

    public EnvelopeResultHandler(EnvelopeRepository repository, Envelope envelope, SingleEmitter callback, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.envelope = envelope;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object input) {
        // Kinds 1 and 3 expect a List; 0, 2 and any value outside 0 to 3 expect a Throwable.
        switch (kind) {
            case 0:
                return EnvelopeRepository.handleEnvelopeError(repository, envelope, callback, (Throwable) input);
            case 1:
                return EnvelopeRepository.handleEnvelopeList(repository, envelope, callback, (List) input);
            case 2:
                return EnvelopeRepository.handleEnvelopeFailure(repository, envelope, callback, (Throwable) input);
            case 3:
                return EnvelopeRepository.cacheAllEnvelopeDocumentsFromApi2(repository, envelope, callback, (List) input);
            default:
                return EnvelopeRepository.handleEnvelopeResultError(repository, envelope, callback, (Throwable) input);
        }
    }

}
