/*
 * Applies one of two EnvelopeRepository list steps to a stored EnvelopePair: mapping cached custom
 * fields, or building cached pages.
 */
package com.dalvoza.androidsdk.domain.db.repository;

import app.functions.UnaryFunction;

import com.dalvoza.androidsdk.domain.models.EnvelopePair;

import java.util.List;

public final class EnvelopePairListFunction
        implements UnaryFunction {

    // Selects which repository callback invoke() forwards to.
    public final int kind;
    public final EnvelopePair pair;

    public EnvelopePairListFunction(EnvelopePair pair, int kind) {
        this.kind = kind;
        this.pair = pair;
    }

    @Override
    public Object invoke(Object items) {
        // The cast happens before the switch, so a non-List input throws for every kind; kind 0
        // maps custom fields, any other value builds pages.
        List list = (List) items;
        switch (kind) {
            case 0:
                return EnvelopeRepository.mapCachedEnvelopeCustomFields(pair, list);
            default:
                return EnvelopeRepository.buildCachedPages(pair, list);
        }
    }

}
