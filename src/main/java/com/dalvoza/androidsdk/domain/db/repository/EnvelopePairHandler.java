/*
 * Binds a SingleEmitter and an EnvelopePair to one of eight EnvelopeRepository handlers, so each
 * step in building or caching a pair can report success or failure through the same emitter. The
 * handler's return value is passed back unchanged from invoke().
 */
package com.dalvoza.androidsdk.domain.db.repository;

import app.functions.UnaryFunction;

import io.reactivex.SingleEmitter;

import com.dalvoza.androidsdk.domain.db.models.DbEnvelope;
import com.dalvoza.androidsdk.domain.models.EnvelopePair;

import java.util.List;

public final class EnvelopePairHandler
        implements UnaryFunction {

    // Selects which repository callback invoke() forwards to.
    public final int kind;
    /**
     * Emitter passed to whichever handler kind selects; this class never uses it itself.
     */
    public final SingleEmitter callback;
    public final EnvelopePair pair;

    public EnvelopePairHandler(SingleEmitter callback, EnvelopePair pair, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.pair = pair;
    }

    @Override
    public Object invoke(Object envelope) {
        // The input's type follows kind: 0 expects a List, 6 a DbEnvelope, and 1 to 5 and any
        // other value a Throwable, with the default going to the pair cache-error handler; a
        // mismatch throws ClassCastException.
        switch (kind) {
            case 0:
                return EnvelopeRepository.emitEnvelopePair(callback, pair, (List) envelope);
            case 1:
                return EnvelopeRepository.onEnvelopePairError(callback, pair, (Throwable) envelope);
            case 2:
                return EnvelopeRepository.onCustomFieldsError(callback, pair, (Throwable) envelope);
            case 3:
                return EnvelopeRepository.onPairCacheError(callback, pair, (Throwable) envelope);
            case 4:
                return EnvelopeRepository.onPairSyncError(callback, pair, (Throwable) envelope);
            case 5:
                return EnvelopeRepository.onPairFetchError(callback, pair, (Throwable) envelope);
            case 6:
                return EnvelopeRepository.buildEnvelopePairFromDb(callback, pair, (DbEnvelope) envelope);
            default:
                return EnvelopeRepository.onEnvelopePairCacheError(callback, pair, (Throwable) envelope);
        }
    }

}
