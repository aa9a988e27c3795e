/*
 * Adapts one of two EnvelopeRepository caching steps to a single-argument function that keeps a
 * repository and an envelope, so each item passed in is cached against that envelope. Kind chooses
 * whether the input is a recipient or a document.
 */
package com.dalvoza.androidsdk.domain.db.repository;

import app.functions.UnaryFunction;

import com.dalvoza.androidsdk.domain.models.Envelope;
import com.dalvoza.androidsdk.dsmodels.DSDocument;
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient;

public final class EnvelopeFunction
        implements UnaryFunction {

    // Selects which repository callback invoke() forwards to.
    public final int kind;
    public final EnvelopeRepository repository;
    public final Envelope envelope;

    public EnvelopeFunction(int kind, EnvelopeRepository repository, Envelope envelope) {
        this.kind = kind;
        this.envelope = envelope;
        this.repository = repository;
    }

    @Override
    public Object invoke(Object input) {
        // Kind 0 needs a DSEnvelopeRecipient and any other kind a DSDocument; a mismatched input
        // throws ClassCastException before the repository method runs.
        switch (kind) {
            case 0:
                return EnvelopeRepository.cacheConsumerDisclosureForEligibleRecipients2(envelope, repository, (DSEnvelopeRecipient) input);
            default:
                return EnvelopeRepository.cacheEnvelopeDocument(envelope, repository, (DSDocument) input);
        }
    }

}
