/*
 * Packs many callbacks into one object: a kind and an untyped target choose which static
 * EnvelopeRepository method runs and what the target is cast to. accept() forwards a value to a
 * consumer step, apply() to one of two mapping steps, and subscribe() ignores kind and starts the
 * envelope document load with the target as the Envelope. The target's runtime type must match the
 * case the kind selects in whichever method is called, or the cast throws ClassCastException
 * before the repository method runs.
 */
package com.dalvoza.androidsdk.domain.db.repository;

import io.reactivex.SingleOnSubscribe;

import app.functional.ActionEvent;
import app.functional.ConsumerBase;
import app.rx.ResultObserver;

import com.dalvoza.androidsdk.delegates.DelegateCallbackDispatcher;
import com.dalvoza.androidsdk.delegates.SyncEnvelopeCallback;
import com.dalvoza.androidsdk.delegates.TemplateCallbackDispatcher;
import com.dalvoza.androidsdk.delegates.AdditionalCallback;
import com.dalvoza.androidsdk.domain.models.Envelope;

public final class RepositoryActionDispatcher
        implements ActionEvent, SingleOnSubscribe, ConsumerBase {

    // Selects which repository callback is invoked; the target's type depends on it.
    public final int kind;
    /**
     * Handler object or envelope passed first to the selected repository method; its type is only
     * checked by the cast in each case.
     */
    public final Object target;

    public RepositoryActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object template) {
        // Kinds 1 and 15 have no case here, nor does any value from 28 up or below 0, so they
        // reach the default and the target must then be a RepositoryCallbackFunction.
        switch (kind) {
            case 0:
                EnvelopeRepository.invokeSyncEnvelopeCallback((EnvelopePairHandler) target, template);
                break;
            case 2:
                // RepositoryCallbackFunction is the most common target, used by eleven cases plus
                // the default; the dispatcher never reads that target's own kind, so pairing it
                // with the right callback is up to whoever builds the dispatcher.
                EnvelopeRepository.acceptTemplateEnvelopeStep((RepositoryCallbackFunction) target, template);
                break;
            case 3:
                EnvelopeRepository.invokeLocalEnvelopeCallback((RepositoryCallbackFunction) target, template);
                break;
            case 4:
                EnvelopeRepository.acceptDocumentsLocalEnvelopeStep((RepositoryCallbackFunction) target, template);
                break;
            case 5:
                // Kinds 5 and 27 both take a DelegateCallbackDispatcher but route to different
                // methods, so the target type alone does not identify the step.
                EnvelopeRepository.dispatchCallbackResult((DelegateCallbackDispatcher) target, template);
                break;
            case 6:
                EnvelopeRepository.acceptDocumentsStep((EnvelopePairListFunction) target, template);
                break;
            case 7:
                EnvelopeRepository.acceptBaseStep((ErrorMappingFunction) target, template);
                break;
            case 8:
                // Kinds 8 and 18 both need a TemplateCallbackDispatcher target.
                EnvelopeRepository.acceptDocumentsSuccess((TemplateCallbackDispatcher) target, template);
                break;
            case 9:
                // Kind 9, like kind 0, takes an EnvelopePairHandler.
                EnvelopeRepository.applySingleSession((EnvelopePairHandler) target, template);
                break;
            case 10:
                EnvelopeRepository.dispatchTemplateCallback((RepositoryCallbackFunction) target, template);
                break;
            case 11:
                // Kinds 11, 16, 17 and 19 all expect an EnvelopeResultHandler target, each
                // forwarding it to a different repository method.
                EnvelopeRepository.acceptSessionEnvelopeStep((EnvelopeResultHandler) target, template);
                break;
            case 12:
                EnvelopeRepository.acceptTemplateStep((RepositoryCallbackFunction) target, template);
                break;
            case 13:
                EnvelopeRepository.acceptScopedEnvelopeStep((RepositoryCallbackFunction) target, template);
                break;
            case 14:
                EnvelopeRepository.invokeDefaultsCallback((RepositoryCallbackFunction) target, template);
                break;
            case 16:
                EnvelopeRepository.dispatchDisclosureResult((EnvelopeResultHandler) target, template);
                break;
            case 17:
                EnvelopeRepository.acceptEnvelopeResult((EnvelopeResultHandler) target, template);
                break;
            case 18:
                EnvelopeRepository.invokeFilteredEnvelopesCallback((TemplateCallbackDispatcher) target, template);
                break;
            case 19:
                EnvelopeRepository.invokeEnvelopeDocumentsCallback((EnvelopeResultHandler) target, template);
                break;
            case 20:
                EnvelopeRepository.invokeEnvelopeListCallback((RepositoryCallbackFunction) target, template);
                break;
            case 21:
                EnvelopeRepository.dispatchAdditionalResult((AdditionalCallback) target, template);
                break;
            case 22:
                EnvelopeRepository.invokeDefaultCallback((RepositoryCallbackFunction) target, template);
                break;
            case 23:
                EnvelopeRepository.invokeSummaryCallback((RepositoryCallbackFunction) target, template);
                break;
            case 24:
                EnvelopeRepository.invokeLocalEnvelopeResult((RepositoryCallbackFunction) target, template);
                break;
            case 25:
                EnvelopeRepository.dispatchReviewResult((ListFilterFunction) target, template);
                break;
            case 26:
                EnvelopeRepository.dispatchPairList((ErrorHandlerFunction) target, template);
                break;
            case 27:
                EnvelopeRepository.acceptListFilter((DelegateCallbackDispatcher) target, template);
                break;
            default:
                EnvelopeRepository.handleErrorMapping((RepositoryCallbackFunction) target, template);
                break;
        }
    }

    @Override
    public Object apply(Object token) {
        // Only kind 15 (0x0f) maps through the stored EnvelopeFunction; every other kind,
        // including 0, casts the target to SyncEnvelopeCallback.
        switch (kind) {
            default:
                return EnvelopeRepository.getCombinedDocument((SyncEnvelopeCallback) target, token);
            case 0x0f:
                return EnvelopeRepository.mapEnvelopeAction((EnvelopeFunction) target, token);
        }
    }

    @Override
    public void subscribe(ResultObserver observer) {
        // Kind is ignored here: any dispatcher used as a subscription source must hold an Envelope
        // as its target.
        EnvelopeRepository.subscribeEnvelopeDocuments((Envelope) target, observer);
    }
}
